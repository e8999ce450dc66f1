/*
 * Lets an editor view work on a cell's output text. The editor is read from the terminal state
 * cell, but mutations are applied to the output state inside an update of the marine cell state.
 * The returned job reports when that update has run.
 */
package fleet.marine.frontend

import andel.editor.Editor
import andel.editor.MutableEditor
import andel.editor.mutate
import fleet.frontend.run.impl.terminal.TerminalState
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import elnovia.Cell
import elnovia.StateCell
import elnovia.readNonReactive
import elnovia.ui.components.editor.EditorModel

class MarineViewMarineCellOutputEditorModelClosure1x1 internal constructor(
  private val terminalStateCell: Cell<TerminalState>,
  private val cellState: StateCell<MarineCell>,
) : EditorModel {
  override val editor: Editor get() =
    readNonReactive(this@MarineViewMarineCellOutputEditorModelClosure1x1.terminalStateCell).simpleEditorState

  override fun mutate(f: MutableEditor.() -> Unit): Job {
    // Completed once the cell update has applied the mutation, or failed with its exception.
    val completion = CompletableDeferred<Unit>()
    cellState.update {
      try {
        it
          .copy(outputState = it.outputState.copy(it.outputState.simpleEditorState.mutate(f)))
          .also { completion.complete(Unit) }
      }
      catch (e: Throwable) {
        completion.completeExceptionally(e)
        // Rethrown so the cell update fails as well, after the job has been failed.
        throw e
      }
    }
    return completion
  }
}
