/*
 * Calls debounce on the terminal's type-ahead manager and reports that no view update is needed.
 */
package fleet.frontend.run.impl.terminal

internal class TerminalStateUpdateTerminalStateClosure2x4x1x2(private val terminalStateImpl: TerminalStateImpl) : suspend (Unit) -> UpdateType {
  override suspend fun invoke(unit: Unit): UpdateType {
    terminalStateImpl.terminalTypeAheadManager.debounce()

    return UpdateType.UpdateNothing
  }
}
