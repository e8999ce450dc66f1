/*
 * Turns the terminal's mouse handling into a modifier transform: applying it adds a pointer-input
 * stage whose event loop gets the input channel, mouse format, hit state and the shared
 * hit-position ref.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.DpOffset

import fleet.api.exec.MouseFormat
import fleet.rpc.core.Blob
import fleet.util.AtomicRef

import kotlinx.coroutines.channels.SendChannel

internal class TerminalMouseEventsTerminalPointerInputClosure1x1x3(
  private val input: SendChannel<Blob>,
  private val mouseFormat: MouseFormat,
  private val terminalHitState: TerminalHitState,
  private val pointToHitPositionRef: AtomicRef<((DpOffset) -> TerminalHitPosition)?>,
) : (Modifier) -> Modifier {
  /**
   * The ref is not a key, so swapping the function it holds does not restart the block; the
   * handler gets the ref itself.
   */
  override fun invoke(modifier: Modifier): Modifier {
    // the pointer input block restarts whenever one of these keys changes
    return modifier
      .pointerInput(input, mouseFormat, terminalHitState) {
        awaitPointerEventScope(
          TerminalMouseEventsTerminalPointerInputClosure1x1x3x1x1(input, mouseFormat, terminalHitState, pointToHitPositionRef)
        )
      }
  }
}
