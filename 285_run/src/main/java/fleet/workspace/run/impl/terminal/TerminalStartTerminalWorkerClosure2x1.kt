/*
 * Builds one display and one connector for a PTY output entity. It then launches two sibling
 * coroutines in the caller's scope: one runs the JediTerm emulation and the other runs the
 * entity's IO coroutines. Both share the same display and connector.
 */
package fleet.workspace.run.impl.terminal

import com.jediterm.terminal.TerminalMode
import com.jediterm.terminal.model.JediTerminal
import fleet.api.exec.ArrowKeysMode
import fleet.api.exec.KeypadMode
import fleet.util.async.unlimitedDispatcher
import fleet.workspace.run.api.PtyOutputEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class TerminalStartTerminalWorkerClosure2x1(private val terminalData: PtyOutputEntity) : suspend CoroutineScope.() -> Unit {
  override suspend fun CoroutineScope.invoke() {

    val terminalDisplay = FleetTerminalDisplay(
      initialDisplayWidth = terminalData.initialDisplayWidth ?: 80,
      initialDisplayHeight = terminalData.initialDisplayHeight ?: 40
    )
    val fleetConnector = FleetConnector(terminalData.execApiProcess)

    launch {
      val jediTerminal = JediTerminal(terminalDisplay, terminalDisplay.terminalTextBuffer, terminalDisplay.styleState)
      // These providers check the emulator's modes on each call, so mode switches made during
      // emulation show up later.
      terminalDisplay.arrowKeysModeProvider = {
        if (jediTerminal.isModelEnabled(TerminalMode.CursorKey)) ArrowKeysMode.APPLICATION else ArrowKeysMode.CURSOR
      }
      terminalDisplay.keypadModeProvider = {
        if (jediTerminal.isModelEnabled(TerminalMode.Keypad)) KeypadMode.APPLICATION else KeypadMode.NUMERIC
      }
      // Emulation runs on unlimitedDispatcher instead of the dispatcher that launched it.
      withContext(unlimitedDispatcher) {
        jediTerminal.startEmulation(fleetConnector, terminalData, terminalDisplay)
      }
    }

    // This runs alongside emulation, and neither launch waits for the other.
    launch {
      terminalData.startIOCoroutines(fleetConnector, terminalDisplay)
    }
  }
}
