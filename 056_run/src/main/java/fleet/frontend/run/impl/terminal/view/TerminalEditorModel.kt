/*
 * Adapts the terminal state cell to EditorModel: editor returns simpleEditorState of the cell's
 * current value via readNonReactive, and mutate queues each edit as a command on updateCommands.
 */
package fleet.frontend.run.impl.terminal.view

import andel.editor.Editor
import andel.editor.MutableEditor

import fleet.frontend.run.impl.terminal.TerminalState

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job

import elnovia.Cell
import elnovia.readNonReactive
import elnovia.ui.components.editor.EditorModel

class TerminalEditorModel(private val terminalStateCell: Cell<TerminalState>) : EditorModel {
  override val editor: Editor
    get() = terminalStateCell.readNonReactive().simpleEditorState

  override fun mutate(f: (MutableEditor) -> Unit): Job {
    val def = CompletableDeferred<Unit>()
    // require throws if trySend fails, as with a full or closed channel; otherwise the returned
    // Job finishes when the edit runs, failing with its exception, which is also rethrown to the
    // command's runner.
    require(terminalStateCell.readNonReactive().updateCommands.trySend {
      try {
        f(this)
        def.complete(Unit)
      } catch (ex: Throwable) {
        def.completeExceptionally(ex)
        throw ex
      }
    }.isSuccess)
    return def
  }

}
