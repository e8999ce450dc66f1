/*
 * Change closure that sets both the file-status and the file-is-locked rendering settings of an
 * editor to the opposite of showCustomFileStatus, so the built-in indicators are hidden while a
 * custom status is shown.
 */
package fleet.frontend.ui.components

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.frontend.ui.editor.EditorSettingsKey

internal class PreviewSplitPreviewSplitWithFileStatusClosure1x1(private val editor: EditorLayoutEntity, private val showCustomFileStatus: Boolean): (ChangeScope) -> Unit {
  override fun invoke(c: ChangeScope) {
    // The write is skipped if the editor entity no longer exists when the change runs.
    if (editor.exists()) {
      // The two assoc calls are chained so both keys change in one assignment; for example,
      // showCustomFileStatus = true stores false under both keys.
      editor.editorSettings = editor.editorSettings.assoc(
        EditorSettingsKey(EditorRenderingSettingsKeys.showFileStatus),
        !showCustomFileStatus
      ).assoc(
        EditorSettingsKey(EditorRenderingSettingsKeys.showFileIsLocked),
        !showCustomFileStatus
      )
    }
  }

}
