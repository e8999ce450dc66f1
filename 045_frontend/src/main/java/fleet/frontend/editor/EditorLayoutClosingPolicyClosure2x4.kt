/*
 * Removes the given editor layout from the change unconditionally, with no existence check or
 * document handling.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.ChangeScope

internal class EditorLayoutClosingPolicyClosure2x4(private val editorLayout: EditorLayoutEntity) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    change.delete(editorLayout)
  }
}
