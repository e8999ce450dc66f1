/*
 * Defines the quick-fix (context actions) action by reading the editor entity and six optional
 * inputs from the builder. It binds the action to the QuickFixes trigger and adds two names users
 * can search for. It then hands all seven inputs to AltEnterPopupEntityAltEnterActionClosure1x1,
 * which builds the presenter dynamically.
 */
package fleet.frontend.code.daemon.ui

import fleet.frontend.actions.FleetDataKeys

import elnovia.model.ActionBuilder
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.Presenter

internal object AltEnterPopupEntityAltEnterActionClosure : (ActionBuilder) -> Presenter {
    override fun invoke(builder: ActionBuilder): Presenter = with(builder) {
        // The editor entity is the only input read with required; every other input is read with
        // optional.
        val editorEntity = required(FleetDataKeys.editorEntity)
        val targetOffset = optional(CommonDataKeys.targetOffset)
        val point = optional(CommonDataKeys.originPoint)
        val postlinePopupKey = optional(CommonDataKeys.postlinePopup)
        val testingOptimisationFixName = optional(AltEnterPopupEntity.TestingOptimisationFixName)
        val initiator = optional(CommonDataKeys.initiator)
        val showFeedbackOnEmptyContextActionsKey = optional(CommonDataKeys.showFeedbackOnEmptyContextActions)

        shortcut(CommonTrigger.QuickFixes)
        nameAliases("Show context actions", "Show intentions")

        // The arguments are not in the order they were read: postlinePopupKey comes second, ahead
        // of targetOffset. This order must match the receiving constructor's parameters.
        dynamic(
            AltEnterPopupEntityAltEnterActionClosure1x1(
                editorEntity,
                postlinePopupKey,
                targetOffset,
                point,
                testingOptimisationFixName,
                initiator,
                showFeedbackOnEmptyContextActionsKey
            )
        )
    }
}
