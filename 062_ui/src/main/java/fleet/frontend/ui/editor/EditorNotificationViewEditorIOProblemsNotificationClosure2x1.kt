/*
 * Draws, into a given row, one editor notification about the file behind a document: a failed
 * load, a failed save, a change made on disk, or a pending request to open a project. Each call
 * reads the file entity's error and conflict fields afresh, so the notice shown follows their
 * current values. Every button or icon notification gets its own function object, which captures
 * the plugin scope and the entities its action needs.
 */
package fleet.frontend.ui.editor

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.api.IOError
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.compose.theme.components.PrimaryButton
import fleet.compose.theme.components.UiText
import fleet.frontend.localPluginScope
import fleet.frontend.smartMode.OpenProjectRequestEntity

internal class EditorNotificationViewEditorIOProblemsNotificationClosure2x1(
  private val documentFile: DocumentFileEntity,
  private val document: DocumentEntity,
  private val openProjectRequestEntity: OpenProjectRequestEntity?,
) : (RowScope) -> Unit {
  override fun invoke(row: RowScope): Unit {
    val conflict = documentFile.conflict
    val loadError = documentFile.loadError
    val saveError = documentFile.saveError
    // Read once from the row's composition locals and handed to every click handler below.
    val pluginScope = row.getCurrent(localPluginScope)

    // Only the first problem found is shown: load error, save error, conflict, then a pending project request.
    if (loadError != null) {
      // A FileNotFound load error is shown only while distraction-free mode is on. Otherwise
      // nothing is drawn at all, because the else-if chain also skips the save-error and conflict
      // checks.
      if (loadError !is IOError.FileNotFound || distractionFreeModeEnabled()) {
        EditorNotificationWithIconButton(row,
                                         EditorNotificationViewEditorIOProblemsNotificationClosure2x1x1(documentFile, loadError, pluginScope))
      }
    }
    else if (saveError != null) {
      EditorNotificationWithIconButton(row,
                                       EditorNotificationViewEditorIOProblemsNotificationClosure2x1x2(documentFile, saveError, pluginScope))
    }
    else if (conflict != null) {
      // Overwrite and Reload both receive the document and the file entity, but their handler
      // constructors take them in opposite orders, so keep each argument order when editing.
      Row(row, modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
        UiText(this, "File has been changed on disk")
        Spacer(this, Modifier.width(12.dp))
        PrimaryButton(this,
                      text = "Overwrite",
                      onClick = EditorNotificationViewEditorIOProblemsNotificationClosure2x1x3x1(pluginScope, document, documentFile))
        Spacer(this, Modifier.width(12.dp))
        PrimaryButton(this,
                      text = "Reload",
                      onClick = EditorNotificationViewEditorIOProblemsNotificationClosure2x1x3x2(pluginScope, documentFile, document))
      }
    }
    else if (openProjectRequestEntity != null && !openProjectRequestEntity.ignored) {
      // Drawn only while a request exists and is not marked ignored. The label embeds the
      // request's configurator id.
      Row(row, modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
        UiText(this, "Open ${openProjectRequestEntity.configuratorId.id} Project")
        Spacer(this, Modifier.width(12.dp))
        PrimaryButton(this,
                      text = "Open",
                      onClick = EditorNotificationViewEditorIOProblemsNotificationClosure2x1x4x1(pluginScope, openProjectRequestEntity))
        Spacer(this, Modifier.width(12.dp))
        PrimaryButton(this,
                      text = "Ignore",
                      onClick = EditorNotificationViewEditorIOProblemsNotificationClosure2x1x4x2(pluginScope, openProjectRequestEntity))
      }
    }
  }
}
