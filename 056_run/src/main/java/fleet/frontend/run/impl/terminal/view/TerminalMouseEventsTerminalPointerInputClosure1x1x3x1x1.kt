package fleet.frontend.run.impl.terminal.view

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.isAltPressed
import androidx.compose.ui.input.pointer.isCtrlPressed
import androidx.compose.ui.input.pointer.isMetaPressed
import androidx.compose.ui.input.pointer.isPrimaryPressed
import androidx.compose.ui.input.pointer.isSecondaryPressed
import androidx.compose.ui.input.pointer.isShiftPressed
import androidx.compose.ui.input.pointer.isTertiaryPressed
import androidx.compose.ui.unit.DpOffset
import fleet.api.exec.MouseFormat
import fleet.rpc.core.Blob
import fleet.util.AtomicRef
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.channels.SendChannel

/**
 * Reads the pointer events of the terminal and sends them to the process as mouse reports in
 * the terminal's mouse format.
 */
internal class TerminalMouseEventsTerminalPointerInputClosure1x1x3x1x1(
  private val input: SendChannel<Blob>,
  private val mouseFormat: MouseFormat,
  private val terminalHitState: TerminalHitState,
  private val pointToHitPositionRef: AtomicRef<((DpOffset) -> TerminalHitPosition)?>,
) : suspend (AwaitPointerEventScope) -> Unit {

  override suspend fun invoke(scope: AwaitPointerEventScope) {
    val body: suspend AwaitPointerEventScope.() -> Unit = { readEvents() }
    suspendCoroutineUninterceptedOrReturn { continuation -> body.startCoroutineUninterceptedOrReturn(scope, continuation) }
  }

  private suspend fun AwaitPointerEventScope.readEvents() {
    var pressedButton: Int? = null
    while (true) {
      val event = awaitPointerEvent()
      val change = event.changes.firstOrNull() ?: continue
      val pointToHitPosition = pointToHitPositionRef.get() ?: continue
      val position = pointToHitPosition(DpOffset(change.position.x.toDp(), change.position.y.toDp()))
      val modifiers = modifierBits(event)
      when (event.type) {
        PointerEventType.Press -> {
          val button = buttonCode(event) ?: continue
          pressedButton = button
          terminalHitState.lastMovePosition = position
          send(button + modifiers, position, release = false)
          change.consume()
        }
        PointerEventType.Release -> {
          val button = pressedButton ?: continue
          pressedButton = null
          send(button + modifiers, position, release = true)
          change.consume()
        }
        PointerEventType.Move -> {
          val button = pressedButton ?: continue
          if (position == terminalHitState.lastMovePosition) continue
          terminalHitState.lastMovePosition = position
          send(button + MOTION + modifiers, position, release = false)
          change.consume()
        }
        PointerEventType.Scroll -> {
          terminalHitState.wheelDiffAcc += change.scrollDelta.y
          while (terminalHitState.wheelDiffAcc >= 1f) {
            terminalHitState.wheelDiffAcc -= 1f
            send(WHEEL_DOWN + modifiers, position, release = false)
          }
          while (terminalHitState.wheelDiffAcc <= -1f) {
            terminalHitState.wheelDiffAcc += 1f
            send(WHEEL_UP + modifiers, position, release = false)
          }
          change.consume()
        }
        else -> {}
      }
    }
  }

  private fun buttonCode(event: PointerEvent): Int? = when {
    event.button == PointerButton.Primary || event.buttons.isPrimaryPressed -> 0
    event.button == PointerButton.Tertiary || event.buttons.isTertiaryPressed -> 1
    event.button == PointerButton.Secondary || event.buttons.isSecondaryPressed -> 2
    else -> null
  }

  private fun modifierBits(event: PointerEvent): Int {
    val keys = event.keyboardModifiers
    var bits = 0
    if (keys.isShiftPressed) bits += 4
    if (keys.isAltPressed || keys.isMetaPressed) bits += 8
    if (keys.isCtrlPressed) bits += 16
    return bits
  }

  private fun send(code: Int, position: TerminalHitPosition, release: Boolean) {
    val report = terminalMouseReport(mouseFormat, code, position, release) ?: return
    input.trySend(Blob(report))
  }

  private companion object {
    const val MOTION = 32
    const val WHEEL_UP = 64
    const val WHEEL_DOWN = 65
  }
}
