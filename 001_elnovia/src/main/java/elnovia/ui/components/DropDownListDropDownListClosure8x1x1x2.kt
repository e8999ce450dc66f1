/*
 * Handler that picks the item after the current one and passes it to onSelect in a HandlerScope
 * built from the context, then returns STOP.
 */
package elnovia.ui.components

import kotlinx.coroutines.CoroutineScope

import elnovia.model.ActionContext
import elnovia.model.Propagate
import elnovia.ui.events.HandlerScope

internal class DropDownListDropDownListClosure8x1x1x2<T>(
    private val items: List<T>,
    private val selectedItem: T?,
    private val onSelect: HandlerScope.(T) -> Unit,
) : (CoroutineScope, ActionContext) -> Propagate {
    override fun invoke(action: CoroutineScope, context: ActionContext): Propagate {
        // A missing selectedItem gives -1, so index 0 is chosen. Items must not be empty, because
        // mod by zero throws.
        val currentlySelectedIndex = items.indexOf(selectedItem)
        // Wraps around to the first item
        val itemToSelect = items[(currentlySelectedIndex + 1).mod(items.size)]
        onSelect.invoke(HandlerScope(context), itemToSelect)
        return Propagate.STOP
    }
}
