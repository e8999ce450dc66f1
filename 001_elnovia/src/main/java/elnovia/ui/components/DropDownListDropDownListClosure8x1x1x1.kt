/*
 * Action setup that sets the Confirm trigger as the shortcut, then registers a callback that flips
 * isPopupVisible, so each invocation toggles the popup.
 */
package elnovia.ui.components

import elnovia.StateCell
import elnovia.model.ActionBuilder
import elnovia.model.CommonTrigger
import elnovia.model.Presenter

internal class DropDownListDropDownListClosure8x1x1x1(private val isPopupVisible: StateCell<Boolean>) : (ActionBuilder) -> Presenter {
    override fun invoke(buildAction: ActionBuilder): Presenter {
        buildAction.shortcut(CommonTrigger.Confirm)
        return buildAction.callback { isPopupVisible.update { !it } }
    }
}
