/*
 * Waits until the output entity's query yields its first filtered match, then sends the terminal's
 * current state an update that searches the document text for the "* What went wrong:" heading. If
 * the heading is found, the update scrolls the editor so that the heading's span is shown exactly.
 */
package fleet.frontend.run.impl.terminal

import andel.editor.EditorScrollCommand
import andel.editor.EditorScrollKind
import andel.text.charSequence
import fleet.common.run.api.output.EntityWithOutput
import fleet.kernel.rete.filter
import fleet.kernel.rete.matchesFlow
import fleet.kernel.rete.query
import fleet.util.nextLongValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

internal class TerminalStateUpdateTerminalStateClosure2x3(private val terminalStateImpl: TerminalStateImpl,
                                                         private val outputHolderEntity: EntityWithOutput) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // waits for the first match before scrolling the editor
    matchesFlow(
      query(TerminalStateUpdateTerminalStateClosure2x3x1(outputHolderEntity))
        .filter(TerminalStateUpdateTerminalStateClosure2x3x2)).first().value

    terminalStateImpl.currentState.updateCommands.send {
      val text = document.text.view()
      val whatsWrong = charSequence(text)
        .indexOf("* What went wrong:")
        .toLong()
      // indexOf returns -1 when the heading is absent, so no scroll is sent. A match at offset 120
      // scrolls to 120..138, because 18 is the heading's length.
      if (whatsWrong >= 0) {
        scrollTo(EditorScrollCommand(whatsWrong, whatsWrong + 18,
                                     EditorScrollKind.Exact, EditorScrollKind.Exact,
                                     false, nextLongValue(), TerminalScrollCommandAuthor))
      }
    }
  }
}
