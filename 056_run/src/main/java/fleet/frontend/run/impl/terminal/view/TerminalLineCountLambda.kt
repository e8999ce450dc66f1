package fleet.frontend.run.impl.terminal.view

import fleet.frontend.run.impl.terminal.TerminalState
import elnovia.Cell
import elnovia.ElnoviaContext

/**
 * The number of lines the terminal's text holds now; read through [terminalStateCell], so a memo of it is computed
 * again when the terminal state changes.
 */
internal class TerminalLineCountLambda(
  private val terminalStateCell: Cell<TerminalState>,
) : (ElnoviaContext) -> Int {
  override fun invoke(context: ElnoviaContext): Int =
    context.read(terminalStateCell).simpleEditorState.document.text.lineCount.toInt()
}
