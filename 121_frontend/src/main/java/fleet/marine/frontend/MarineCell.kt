/*
 * Immutable snapshot of one Marine cell that ties its input editor and terminal output to its
 * status and nullable run results; changes need copy().
 */
package fleet.marine.frontend

import fleet.common.document.EditorEntity
import fleet.frontend.run.impl.terminal.TerminalState
import fleet.marine.common.MarineCellStatus
import fleet.util.UID

data class MarineCell(
  val uid: UID,
  val lastExecPrompt: MarinePrompt?,
  val exitCode: Int?,
  val elapsedTime: Long?,
  val cellStatus: MarineCellStatus,
  val inputEditorState: EditorEntity,
  val outputState: TerminalState,
)
