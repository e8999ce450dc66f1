/*
 * Adapts onClick to a ClosureContext callback: each call builds a new HandlerScope from the stored
 * collector, tagged Initiator.MouseEvent, and passes it to onClick, ignoring the context.
 */
package fleet.supervisor.api.components

import fleet.compose.theme.ActionContextCollector
import elnovia.ClosureContext
import elnovia.ui.core.Initiator
import elnovia.ui.events.HandlerScope

internal class PrimaryHeaderButtonPrimaryAiHeaderButtonClosure1x1(
  private val actionContextCollector: fleet.compose.theme.ActionContextCollector,
  private val onClick: (HandlerScope) -> kotlin.Unit,
): (ClosureContext) -> kotlin.Unit {
  override fun invoke(context: ClosureContext) {
    val scope = HandlerScope(actionContextCollector, Initiator.MouseEvent)
    onClick.invoke(scope)
  }
}
