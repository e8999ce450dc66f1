/*
 * Bundles one terminal screen state with a list of history lines.
 */
package fleet.workspace.run.impl.terminal

import fleet.api.exec.Line
import fleet.api.exec.ScreenState

/**
 * Data class, so equality compares both screenState and history.
 */
data class TerminalUpdate(val screenState: ScreenState, val history: List<Line>)
