/*
 * Menu action that ignores its ActionContext and passes the captured item to onSelectedChange.
 */
package fleet.frontend.settings.layout

import elnovia.model.ActionContext

internal class ExpandableListChooserExpandableListChooserExtClosure3x1x2x1x1<T>(
    private val onSelectedChange: (T) -> Unit,
    private val item: T,
) : (ActionContext) -> Unit {
    override fun invoke(it: ActionContext) {
        onSelectedChange(item)
    }
}
