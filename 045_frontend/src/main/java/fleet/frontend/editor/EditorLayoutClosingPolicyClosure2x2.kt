/*
 * Deletes the given editor layout in the change, without checking existence or touching documents.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.ChangeScope

internal class EditorLayoutClosingPolicyClosure2x2(private val editorLayout: EditorLayoutEntity) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    change.delete(editorLayout)
  }
}
