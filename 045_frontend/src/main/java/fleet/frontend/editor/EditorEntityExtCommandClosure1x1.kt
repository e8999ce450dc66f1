/*
 * Wraps an editor action as an UndoScope callback that applies it to the captured editor, ignoring
 * the scope.
 */
package fleet.frontend.editor

import andel.editor.MutableEditor
import andel.undo.UndoScope

internal class EditorEntityExtCommandClosure1x1(private val f: (MutableEditor) -> Unit, private val editor: MutableEditor) : (UndoScope) -> Unit {
  override fun invoke(undoScope: UndoScope) {
    f(editor)
  }
}
