package fleet.frontend.code.daemon.ui

import fleet.compose.foundation.input.InputEvent

import elnovia.model.Propagate
import elnovia.ui.events.HandlerScope

/**
 * Input handler of the quick fix popup of [altEnterState] while its fix is being applied: every input event stops
 * here, so nothing in the popup reacts until the fix is applied.
 */
internal class AltEnterPopupRenderQuickFixPopupClosure1x1x1x1(
  private val altEnterState: AltEnterEntity,
) : (HandlerScope, InputEvent) -> Propagate {
  override fun invoke(scope: HandlerScope, event: InputEvent): Propagate = Propagate.STOP
}
