/*
 * Gives the editor an EditorModel in which callers edit the document without seeing the prompt
 * prefix. Reading editor takes the state without a reactive read. Each mutate runs inside a state
 * update, strips totalPrefix from the start, applies the caller's changes, restores the prefix and
 * then readjusts the carets. The returned Deferred completes when that update's mutation has
 * returned.
 */
package fleet.frontend.run.impl.terminal.view

import andel.editor.Editor
import andel.editor.MutableEditor
import andel.editor.SimpleEditorState
import andel.editor.mutate
import andel.operation.Operation
import androidx.compose.runtime.State
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import elnovia.StateCell
import elnovia.readNonReactive
import elnovia.ui.components.editor.EditorModel

class TerminalOverlayTerminalOverlayInputEditorModelClosure1x1x1 internal constructor(
  private val editorState: StateCell<SimpleEditorState>,
  private val totalPrefixState: State<String>,
) : EditorModel {
  override val editor: Editor
    get() = editorState.readNonReactive()

  override fun mutate(f: (MutableEditor) -> Unit): Deferred<Unit> {
    return CompletableDeferred<Unit>().also { d ->
      editorState.update { editor ->
        val totalPrefix = totalPrefixState.value
        editor.mutate {
          // the prefix is removed while f runs and put back afterwards
          document.edit(Operation.deleteAt(0L, totalPrefix, document.text.charCount))
          f(this)
          document.edit(Operation.insertAt(0L, totalPrefix, document.text.charCount))
          // This runs after the prefix is back, so it gets the prefix length and the document's
          // full final length.
          adjustTerminalInputCarets(totalPrefix.length, document.text.charCount)
        }.also {
          d.complete(Unit)
        }
      }
    }
  }
}
