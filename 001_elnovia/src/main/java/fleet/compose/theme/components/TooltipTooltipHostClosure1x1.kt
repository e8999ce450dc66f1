package fleet.compose.theme.components

import androidx.compose.runtime.MutableState
import fleet.compose.foundation.input.InputEvent
import elnovia.model.Propagate
import elnovia.ui.events.HandlerScope

/** Hides the shown tooltip on any key or mouse button input in the host; the input goes on. */
internal class TooltipTooltipHostClosure1x1(
  private val tooltipState: MutableState<TooltipState>,
) : (HandlerScope, InputEvent) -> Propagate {
  override fun invoke(scope: HandlerScope, event: InputEvent): Propagate {
    val hides = event is InputEvent.RawKeyboardInput || event is InputEvent.RawMouseInput
    if (hides && tooltipState.value.shown) tooltipState.value = tooltipState.value.copy(shown = false)
    return Propagate.CONTINUE
  }
}
