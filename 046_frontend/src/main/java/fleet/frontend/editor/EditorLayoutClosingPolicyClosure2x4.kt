/*
 * Closing step that deletes the given editor layout within the supplied change, with no existence
 * check.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.ChangeScope

internal class EditorLayoutClosingPolicyClosure2x4(private val editorLayout: EditorLayoutEntity) : (ChangeScope) -> Unit {
  override operator fun invoke(change: ChangeScope) {
    change.delete(editorLayout)
  }
}
