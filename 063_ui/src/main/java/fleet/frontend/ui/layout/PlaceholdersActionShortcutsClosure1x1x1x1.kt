/*
 * Event handler holding one Trigger; each invocation performs that trigger's action in the scope's
 * action context.
 */
package fleet.frontend.ui.layout

import elnovia.model.Trigger
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

internal class PlaceholdersActionShortcutsClosure1x1x1x1(val trigger: Trigger) : (HandlerScope) -> Unit {
  override fun invoke(scope: HandlerScope) {
    performAction(scope.actionContext, trigger)
  }
}
