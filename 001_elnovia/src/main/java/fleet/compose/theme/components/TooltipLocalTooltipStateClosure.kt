package fleet.compose.theme.components

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/** Outside any tooltip host each reader gets a state of its own, with nothing entered or shown. */
internal object TooltipLocalTooltipStateClosure : () -> MutableState<TooltipState> {
  override fun invoke(): MutableState<TooltipState> = mutableStateOf(TooltipState(emptyList(), false))
}
