/*
 * Wraps one sendUpdatedStateWithLock call on the display as an invocable object.
 */
package fleet.workspace.run.impl.terminal

internal class UpdateDisplayStateLambda(private val terminalDisplay: FleetTerminalDisplay) {
  operator fun invoke() {
    terminalDisplay.sendUpdatedStateWithLock()
  }
}
