/*
 * Groups text lines, a fromLine-to-toLine range and CompletableDeferred TerminalMarkup result
 * lists into one data value.
 */
package fleet.frontend.run.impl.terminal

import andel.text.TextLines
import kotlinx.coroutines.CompletableDeferred

data class ParsingTask(
  val lines: TextLines,
  val fromLine: Long,
  val toLine: Long,
  val results: List<CompletableDeferred<List<TerminalMarkup>>>,
)
