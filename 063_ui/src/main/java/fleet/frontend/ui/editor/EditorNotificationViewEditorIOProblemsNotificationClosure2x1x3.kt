/*
 * Renders the notification row shown when the file has changed on disk, with two buttons separated
 * by 12 dp gaps. Overwrite starts a saga that calls plainSaveFile on the document and file with
 * OpenMode.Create. Reload runs an asynchronous change that passes the current conflict's hash and
 * text to reload. Neither action changes composition state directly.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.exists
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.common.document.reload
import fleet.compose.theme.components.PrimaryButton
import fleet.compose.theme.components.UiText
import fleet.api.OpenMode
import fleet.frontend.document.plainSaveFile
import fleet.kernel.saga
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext

/**
 * Holds the document and its file entity so that both button actions can act on them after this
 * row has been composed.
 */
internal class EditorNotificationViewEditorIOProblemsNotificationClosure2x1x3(
    private val pluginScope: PluginScope,
    private val document: DocumentEntity,
    private val documentFile: DocumentFileEntity,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        // The cast assumes the caller passes a row scope that is also a ElnoviaContext; any other
        // RowScope throws ClassCastException here.
        val elnoviaContext = rowScope as ElnoviaContext
        UiText(elnoviaContext, "File has been changed on disk")
        elnoviaContext.Spacer(Modifier.width(12.dp))
        PrimaryButton(elnoviaContext,
                      title = "Overwrite",
                      action = {
                          pluginScope.saga {
                              plainSaveFile(document, documentFile, OpenMode.Create, true)
                          }
                      },
        )
        elnoviaContext.Spacer(Modifier.width(12.dp))
        PrimaryButton(elnoviaContext,
                      title = "Reload",
                      action = {
                          pluginScope.changeAsync {
                              // Reload with the on-disk version only while the file and its conflict still exist
                              val actualConflict = documentFile.conflict
                              // The conflict is read inside the change, at click time, so if the
                              // conflict is cleared or the file is deleted after the row was
                              // drawn, Reload does nothing instead of reloading stale text.
                              if (documentFile.exists() && actualConflict != null) {
                                  reload(this, document, actualConflict.hash, actualConflict.text)
                              }
                          }
                      },
        )
    }
}
