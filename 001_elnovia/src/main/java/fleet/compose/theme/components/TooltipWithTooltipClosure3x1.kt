package fleet.compose.theme.components

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.onPointerEvent
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import elnovia.ElnoviaContext
import elnovia.ID
import elnovia.ui.core.DebugLocation

/**
 * The anchor with its tooltip: entering the anchor with the pointer enters the tooltip in the
 * host's state and, after the delay, shows the newest entered one (at once when one is shown
 * already); leaving it removes the tooltip again. The shown tooltip is drawn in a popup below the
 * pointer's entry point, at most [maxWidth] wide.
 */
internal fun TooltipWithTooltipClosure3x1(
  debugName: String,
  debugLocation: DebugLocation,
  tooltipId: ID,
  maxWidth: Dp,
  tooltipContent: @Composable ElnoviaContext.() -> Unit,
  anchorBuilder: @Composable ElnoviaContext.() -> Unit,
  tooltipState: MutableState<TooltipState>,
  showJob: MutableState<Job?>,
  position: MutableState<DpOffset?>,
  currentDelayInMillis: State<Long>,
): @Composable ElnoviaContext.() -> Unit = {
  val context = this
  val scope = rememberCoroutineScope()
  val density = LocalDensity.current
  val anchorModifier = Modifier
    .onPointerEvent(PointerEventType.Enter) { event ->
      val pointer = event.changes.firstOrNull()?.position
      if (pointer != null) position.value = with(density) { DpOffset(pointer.x.toDp(), pointer.y.toDp()) }
      val before = tooltipState.value
      tooltipState.value = TooltipState(before.enteredTooltipIds - tooltipId + tooltipId, before.shown)
      showJob.value?.cancel()
      showJob.value = if (before.shown) null else scope.launch {
        delay(currentDelayInMillis.value)
        val current = tooltipState.value
        if (current.enteredTooltipIds.lastOrNull() == tooltipId) tooltipState.value = current.copy(shown = true)
      }
    }
    .onPointerEvent(PointerEventType.Exit) {
      showJob.value?.cancel()
      showJob.value = null
      val before = tooltipState.value
      val remaining = before.enteredTooltipIds - tooltipId
      tooltipState.value = TooltipState(remaining, before.shown && remaining.isNotEmpty())
    }
  Box(anchorModifier) {
    context.anchorBuilder()
    val shownAt = position.value
    if (tooltipState.value.shownTooltipId == tooltipId && shownAt != null) {
      val offset = with(density) { IntOffset(shownAt.x.roundToPx(), (shownAt.y + 20.dp).roundToPx()) }
      Popup(offset = offset) { context.tooltipSurface(maxWidth, tooltipContent) }
    }
  }
}
