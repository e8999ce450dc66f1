package fleet.frontend.run.impl.terminal.view

import fleet.frontend.run.impl.terminal.TerminalState
import elnovia.Cell
import elnovia.ElnoviaContext

/**
 * The number of rows the terminal's text is laid out in now (its lines with the interlines among them, such as the
 * process's above its first line); read through [terminalStateCell], so a memo of it is computed again when the
 * terminal state changes.
 */
internal class TerminalLineCountLambda(
  private val terminalStateCell: Cell<TerminalState>,
) : (ElnoviaContext) -> Int {
  override fun invoke(context: ElnoviaContext): Int =
    ((context.read(terminalStateCell).simpleEditorState.editorLayout.linesCache.linesHeight().hundredths + 99) / 100).toInt()
}
