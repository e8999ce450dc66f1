/*
 * Renders one row of the I/O-problems notification: the file name with a description of the load
 * error, a 6 dp gap, then a reload icon button. The class is a composable function object that
 * holds the file, the error and a plugin scope for use at click time.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.api.IOError
import fleet.api.name
import fleet.common.document.DocumentFileEntity
import fleet.common.document.documentFileId
import fleet.compose.theme.components.GhostButton
import fleet.compose.theme.components.UiText
import fleet.frontend.document.findDocumentApi
import fleet.frontend.icons.IconKeys
import fleet.frontend.util.fileError
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

import elnovia.ElnoviaContext

// Shows the load error text with a button that reloads the document from disk.
internal class EditorNotificationViewEditorIOProblemsNotificationClosure2x1x1(private val documentFile: DocumentFileEntity,
                                                                              private val loadError: IOError,
                                                                              private val pluginScope: PluginScope) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(ctx: ElnoviaContext) {
    // The text is rebuilt on each composition from the address name and from what fileError makes
    // of the error.
    ctx.UiText("Cannot load ${documentFile.fileAddress.name}: ${fileError(loadError)}")
    ctx.Spacer(Modifier.width(6.dp))
    // A click starts a saga in pluginScope with documentFile as its argument. The saga finds the
    // document API for the file address and asks it to reload by the file's id.
    ctx.GhostButton(icon = IconKeys.reload, onClick = {
      pluginScope.saga(documentFile) {
        findDocumentApi(documentFile.fileAddress).reload(documentFile.documentFileId())
      }
    })
  }
}
