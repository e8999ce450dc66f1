/*
 * Shows an I/O problems notification, aligned top centre in a Box, when the editor's document file
 * has a conflict, a load or save error, or the editor has an open-project request.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.ui.Alignment
import fleet.common.document.EditorEntity
import fleet.common.document.documentFileEntity
import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.frontend.smartMode.openProjectRequestEntity
import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext
import elnovia.model.components.editor.EditorSettingsDomain

internal class EditorEntityViewEditorEntityViewClosure3x4(
  val editor: EditorEntity,
  val settings: BoundedOpenMap<EditorSettingsDomain, Any>,
) : @Composable (BoxScope) -> Unit {
  @Composable override fun invoke(memocontext: BoxScope) {
    val documentFile = editor.document.documentFileEntity
    // Because && binds tighter than ||, the showIoNotifications setting gates only the conflict
    // case. A load error, save error or open-project request shows the notification even with the
    // setting off or missing, which == true treats as off. The outer check requires documentFile
    // to be non-null in every case.
    if ((settings[EditorRenderingSettingsKeys.showIoNotifications.toEditorSettingsKey()] == true &&
          documentFile?.conflict != null
          || documentFile?.loadError != null
          || documentFile?.saveError != null
          || editor.openProjectRequestEntity != null
          ) && documentFile != null
    ) {
      (memocontext as ElnoviaContext).Box(
        contentAlignment = Alignment.TopCenter,
      ) {
        (this as ElnoviaContext).editorIOProblemsNotification(
          editor.document,
          documentFile,
          editor.openProjectRequestEntity
        )
      }
    }
  }
}
