/*
 * Carries four values together as one data class, so its equality, hashing and copy all follow
 * those fields.
 */
package fleet.frontend.run.impl.terminal.view

import andel.lines.Interline
import andel.text.Text
import fleet.frontend.run.impl.terminal.LaunchedProcesses

data class TerminalInterlineDependencies(
  val text: Text,
  val launchedProcesses: LaunchedProcesses,
  val firstHistoryLineNumber: Long,
  val parsingResults: List<List<Interline>>,
)
