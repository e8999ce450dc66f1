/*
 * Renders the I/O problem banner for one document file as a composable row lambda, rendering at
 * most one branch per composition from the file's load error, save error, conflict and optional
 * open-project request. The error and conflict branches hand their content to separate closure
 * classes and pass in the plugin scope read here. The open-project branch builds its buttons
 * inline.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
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
import fleet.frontend.LocalPluginScope
import fleet.frontend.smartMode.OpenProjectRequestEntity
import fleet.kernel.change
import fleet.kernel.saga
import elnovia.ElnoviaContext

/**
 * Row content that shows, in order of priority, a load error, a save error, a document conflict
 * or a pending request to open the file's project.
 */
internal class EditorNotificationViewEditorIOProblemsNotificationClosure2x1(
  private val documentFile: DocumentFileEntity,
  private val document: DocumentEntity,
  private val openProjectRequestEntity: OpenProjectRequestEntity?,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(scope: RowScope) {
    val conflict = documentFile.conflict
    val loadError = documentFile.loadError
    val saveError = documentFile.saveError
    // The plugin scope is read once from the composition local inside the row scope and handed to
    // each closure built below.
    val pluginScope = with(scope) { LocalPluginScope.current }
    when {
      // A load error takes precedence even when it is suppressed: a FileNotFound error outside
      // distraction-free mode renders nothing, and any save error or conflict is not shown either.
      loadError != null -> {
        // a missing file is only reported here in distraction-free mode
        if (loadError !is IOError.FileNotFound || distractionFreeModeEnabled()) {
          scope.EditorNotificationWithIconButton(
            EditorNotificationViewEditorIOProblemsNotificationClosure2x1x1(documentFile, loadError, pluginScope)
          )
        }
      }
      saveError != null -> {
        scope.EditorNotificationWithIconButton(
          EditorNotificationViewEditorIOProblemsNotificationClosure2x1x2(documentFile, saveError, pluginScope)
        )
      }
      // This branch and the next cast the row scope to ElnoviaContext to call its Row, so the
      // caller's scope must implement it or a ClassCastException is thrown.
      conflict != null -> {
        (scope as ElnoviaContext).Row(
          modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
          verticalAlignment = Alignment.CenterVertically,
          content = EditorNotificationViewEditorIOProblemsNotificationClosure2x1x3(pluginScope, document, documentFile),
        )
      }
      // A request marked ignored falls through to no output, so once the Ignore button's change
      // sets the flag the banner disappears on the next recomposition.
      openProjectRequestEntity != null && !openProjectRequestEntity.ignored -> {
        (scope as ElnoviaContext).Row(modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically) {
          UiText("Open ${openProjectRequestEntity.configuratorId.id} Project")
          Spacer(Modifier.width(12.dp))
          PrimaryButton(text = "Open", onClick = EditorNotificationViewEditorIOProblemsNotificationClosure2x1x4x1(pluginScope, openProjectRequestEntity))
          Spacer(Modifier.width(12.dp))
          PrimaryButton(text = "Ignore", onClick = {
            pluginScope.saga(openProjectRequestEntity) {
              change {
                openProjectRequestEntity[OpenProjectRequestEntity.ignoredAttr] = true
              }
            }
          })
        }
      }
    }
  }


}
