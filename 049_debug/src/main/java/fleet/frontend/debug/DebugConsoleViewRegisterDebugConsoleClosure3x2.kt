/*
 * Streams a run node's terminal history into the notebook entity paired with it: the lone
 * AttachApi attaches to the node, each emitted batch of commands is cut down to its appended
 * history lines, empty batches are skipped, and lines are appended in arrival order.
 */
package fleet.frontend.debug

import fleet.common.run.api.AttachApi
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.TerminalCommand
import fleet.common.topology.all
import fleet.kernel.deprecatedUid

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.map

internal class DebugConsoleViewRegisterDebugConsoleClosure3x2 : suspend (CoroutineScope, Pair<NotebookEntity, RunNodeEntity>) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, notebookPair: Pair<NotebookEntity, RunNodeEntity>) {
    val (notebookEntity, runNode) = notebookPair
    val attachApi = all(AttachApi)
      .single()
      .api
    attachApi.attach(runNode.deprecatedUid(), emptyFlow(), 0L)
      .map { terminalCommands ->
        // only appended history lines are written to the notebook
        terminalCommands
          .filterIsInstance<TerminalCommand.AppendHistory>()
          .map {
            it.line
          }
      }
      .filterNot { it.isEmpty() }
      .collect { lines ->
        lines.forEach { line ->
          val extraNewLine = if (line.isWrapped) "" else "\n"
          // A wrapped line continues on the next one, so a wrapped "ab" followed by an unwrapped
          // "cd" writes "abcd\n".
          appendTextToRunningNoteEntity(notebookEntity, line.text() + extraNewLine)
        }
      }
  }
}
