package fleet.frontend.run.impl.terminal.view

import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.noriaComposed
import androidx.compose.ui.unit.DpOffset
import fleet.api.exec.MouseMode
import fleet.api.exec.MouseModeInfo
import fleet.rpc.core.Blob
import fleet.util.AtomicRef
import kotlinx.coroutines.channels.SendChannel

/**
 * Reports drags over the terminal to its process while the process asks for mouse events; with
 * mouse reporting off the modifier is left as it is.
 */
internal fun Modifier.terminalPointerInput(
  input: SendChannel<Blob>,
  mouseMode: MouseModeInfo,
  pointToHitPositionRef: AtomicRef<(DpOffset) -> TerminalHitPosition?>,
): Modifier =
  if (mouseMode.mouseMode == MouseMode.MOUSE_REPORTING_NONE) this
  else noriaComposed { elnoviaContext ->
    val terminalHitState = remember { TerminalHitState() }
    TerminalMouseEventsTerminalPointerInputClosure1x1x2(
      elnoviaContext,
      terminalHitState,
      input,
      mouseMode.mouseFormat,
      pointToHitPositionRef,
    ).invoke(this)
  }
