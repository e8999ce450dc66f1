/*
 * Builds a composable modifier that adds drag pointer handling to the terminal view. It takes the
 * focus node from the Elnovia context and passes three handlers to dragPointerInput. Two handlers
 * get only the terminal hit state. The third also gets the input channel, the mouse format and the
 * reference to the point-to-hit-position function.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.runtime.Composable

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpOffset
import fleet.api.exec.MouseFormat
import fleet.rpc.core.Blob
import fleet.util.AtomicRef
import kotlinx.coroutines.channels.SendChannel
import elnovia.ElnoviaContext
import elnovia.model.Propagate
import elnovia.ui.core.FocusNode
import elnovia.ui.core.focusNode
import elnovia.ui.events.dragPointerInput

/**
 * The handler is given the AtomicRef itself, not its value, so it reads whatever function is
 * stored when it runs.
 */
internal class TerminalMouseEventsTerminalPointerInputClosure1x1x2(
  private val elnoviaContext: ElnoviaContext,
  private val terminalHitState: TerminalHitState,
  private val input: SendChannel<Blob>,
  private val mouseFormat: MouseFormat,
  private val pointToHitPositionRef: AtomicRef<(DpOffset) -> TerminalHitPosition?>,
) : @Composable (Modifier) -> Modifier {

  @Composable override fun invoke(runIfModeApplicable: Modifier): Modifier {
    // The focus node is read from the context each time the modifier is composed.
    val focusNode: FocusNode = elnoviaContext.focusNode

    return runIfModeApplicable.dragPointerInput(
      focusNode,
      Propagate.CONTINUE, // keep propagating events to other handlers
      TerminalMouseEventsTerminalPointerInputClosure1x1x2x1(terminalHitState),
      TerminalMouseEventsTerminalPointerInputClosure1x1x2x2(terminalHitState),
      TerminalMouseEventsTerminalPointerInputClosure1x1x2x3(input, mouseFormat, terminalHitState, pointToHitPositionRef),
    )
  }
}
