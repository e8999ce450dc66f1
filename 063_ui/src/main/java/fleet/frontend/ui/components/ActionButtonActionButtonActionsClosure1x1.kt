/*
 * Wraps a fixed trigger as a function object that, given an action context, returns the action and
 * presentation pairs that collectActions finds for that trigger.
 */
package fleet.frontend.ui.components

import fleet.frontend.actions.collectActions

import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.ActionPresentation
import elnovia.model.Trigger

internal class ActionButtonActionButtonActionsClosure1x1(
    private val trigger: Trigger,
) : (ActionContext) -> List<Pair<Action, ActionPresentation>> {
    override operator fun invoke(context: ActionContext): List<Pair<Action, ActionPresentation>> {
        return context.collectActions(trigger)
    }
}
