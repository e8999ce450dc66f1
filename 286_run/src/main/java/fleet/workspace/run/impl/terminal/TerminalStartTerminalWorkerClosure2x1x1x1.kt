/*
 * Builds one emulator over the display's own text buffer and style state, so emulation output goes
 * straight into the display. It then hands the display two providers that read the emulator's
 * modes.
 */
package fleet.workspace.run.impl.terminal

import com.jediterm.terminal.TerminalMode
import com.jediterm.terminal.model.JediTerminal

import fleet.api.exec.ArrowKeysMode
import fleet.api.exec.KeypadMode
import fleet.util.async.unlimitedDispatcher
import fleet.workspace.run.api.PtyOutputEntity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

/**
 * Creates the JediTerminal emulator for the display, wires its key modes into the display
 * and runs the emulation on the unlimited dispatcher.
 */
internal class TerminalStartTerminalWorkerClosure2x1x1x1(
  private val terminalDisplay: FleetTerminalDisplay,
  private val fleetConnector:  FleetConnector,
  private val terminalData:    PtyOutputEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val terminal = JediTerminal(
      terminalDisplay,
      terminalDisplay.terminalTextBuffer,
      terminalDisplay.styleState
    )

    // The lambda reads the mode on every call, so a mode change made later by the running
    // emulation is seen. With CursorKey off, it reports CURSOR.
    terminalDisplay.arrowKeysModeProvider = {
      if (terminal.isModelEnabled(TerminalMode.CursorKey)) ArrowKeysMode.APPLICATION else ArrowKeysMode.CURSOR
    }

    terminalDisplay.keypadModeProvider = {
      if (terminal.isModelEnabled(TerminalMode.Keypad)) KeypadMode.APPLICATION else KeypadMode.NUMERIC
    }

    // Emulation is moved to unlimitedDispatcher, and invoke does not return until startEmulation
    // does.
    withContext(unlimitedDispatcher) {
      startEmulation(terminal, fleetConnector, terminalData, terminalDisplay)
    }
  }
}
