/*
 * Wraps onClick as a ClosureContext callback; every invocation ignores the context, creates a new
 * HandlerScope with Initiator.MouseEvent and the held ActionContextCollector, then runs onClick
 * with it.
 */
package fleet.supervisor.api.components

import fleet.compose.theme.ActionContextCollector
import elnovia.ClosureContext
import elnovia.ui.core.Initiator
import elnovia.ui.events.HandlerScope

internal class PrimaryHeaderButtonPrimaryHeaderButtonClosure1x1(
  private val actionContextCollector: fleet.compose.theme.ActionContextCollector,
  private val onClick: (HandlerScope) -> kotlin.Unit,
): (ClosureContext) -> kotlin.Unit {
  override fun invoke(context: ClosureContext) {
    val scope = HandlerScope(actionContextCollector, Initiator.MouseEvent)
    onClick.invoke(scope)
  }
}
