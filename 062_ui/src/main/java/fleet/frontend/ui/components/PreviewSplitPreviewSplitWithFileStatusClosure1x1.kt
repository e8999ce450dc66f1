/*
 * Writes a change to an editor's rendering settings that hides or shows the built-in file status
 * and lock indicators. It sets both to the inverse of whether a custom file status is shown.
 */
package fleet.frontend.ui.components

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.frontend.ui.editor.toEditorSettingsKey

internal class PreviewSplitPreviewSplitWithFileStatusClosure1x1(
  val editor: EditorLayoutEntity,
  val showCustomFileStatus: Boolean
) : ((ChangeScope) -> Unit) {
  override fun invoke(changeAsync: ChangeScope) {
    // The entity may be gone when the change runs, so the write is skipped in that case.
    if (editor.exists()) {
      with(changeAsync) {
        // For example, showCustomFileStatus=true sets both showFileStatus and showFileIsLocked to
        // false, and false sets both to true.
        editor[EditorLayoutEntity.editorSettingsAttr] = editor.editorSettings
          .assoc(EditorRenderingSettingsKeys.showFileStatus.toEditorSettingsKey(), !showCustomFileStatus)
          .assoc(EditorRenderingSettingsKeys.showFileIsLocked.toEditorSettingsKey(), !showCustomFileStatus)
      }
    }
  }
}
