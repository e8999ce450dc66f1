/*
 * Holds everything a list view reads and acts on: item count, shared cursor and selection state, a
 * key-to-position index, search data, optional handlers and an item accessor.
 */
package elnovia.ui.components.list

import elnovia.Cell
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.Propagate
import elnovia.ui.events.HandlerScope

data class ListModel<T>(
    val size: Int,
    internal val state: StateCell<ListState>,
    val index: Cell<Map<Any, Int>>,
    val options: ListViewOptions,
    val searchData: StateCell<SearchData<T>>,
    internal val onSelect: ((HandlerScope, List<T>) -> Unit)?,
    internal val onConfirm: ((HandlerScope, List<T>) -> Propagate)?,
    val nth: (ReadScope, Int) -> ListItem<T>,
) {
    @Deprecated("Use ListActions instead")
    fun invalidateCursor() {
        // Replaces the stored ListState with the result of the one-argument invalidateCursor
        // transform on its current value.
        state.update { invalidateCursor(it) }
    }
}
