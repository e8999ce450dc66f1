/*
 * Handler that picks the item before the current one and passes it to onSelect in a HandlerScope
 * built from the context, then returns STOP.
 */
package elnovia.ui.components

import kotlinx.coroutines.CoroutineScope

import elnovia.model.ActionContext
import elnovia.model.Propagate
import elnovia.ui.events.HandlerScope

internal class DropDownListDropDownListClosure8x1x1x3<T>(
    private val items: List<T>,
    private val selectedItem: T?,
    private val onSelect: HandlerScope.(T) -> Unit,
) : (CoroutineScope, ActionContext) -> Propagate {
    override fun invoke(action: CoroutineScope, context: ActionContext): Propagate {
        // From index 0 with three items, (-1).mod(3) gives 2. A missing selectedItem gives -1, and
        // (-2).mod(3) gives index 1.
        val currentlySelectedIndex = items.indexOf(selectedItem)
        // Wraps around to the last item
        val itemToSelect = items[(currentlySelectedIndex - 1).mod(items.size)]
        onSelect.invoke(HandlerScope(context), itemToSelect)
        return Propagate.STOP
    }
}
