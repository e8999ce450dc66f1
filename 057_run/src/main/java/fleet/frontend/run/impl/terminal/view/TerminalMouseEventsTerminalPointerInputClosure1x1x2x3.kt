package fleet.frontend.run.impl.terminal.view

import androidx.compose.ui.unit.DpOffset
import fleet.api.exec.MouseFormat
import fleet.compose.theme.events.DragPosition
import fleet.rpc.core.Blob
import fleet.util.AtomicRef
import kotlinx.coroutines.channels.SendChannel
import elnovia.ui.events.HandlerScope

/**
 * Drag: reports a motion with the primary button held each time the pointer enters another cell.
 */
internal class TerminalMouseEventsTerminalPointerInputClosure1x1x2x3(
  private val input: SendChannel<Blob>,
  private val mouseFormat: MouseFormat,
  private val terminalHitState: TerminalHitState,
  private val pointToHitPositionRef: AtomicRef<(DpOffset) -> TerminalHitPosition?>,
) : (HandlerScope, DragPosition) -> Unit {
  override fun invoke(scope: HandlerScope, position: DragPosition) {
    val hit = pointToHitPositionRef.get()(position.sourceRelative) ?: return
    if (hit == terminalHitState.lastMovePosition) return
    terminalHitState.lastMovePosition = hit
    // 32 marks a motion, 0 the primary button.
    val report = terminalMouseReport(mouseFormat, 32, hit, release = false) ?: return
    input.trySend(Blob(report))
  }
}
