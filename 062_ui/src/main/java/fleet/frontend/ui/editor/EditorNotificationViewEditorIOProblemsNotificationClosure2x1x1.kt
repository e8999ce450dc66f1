/*
 * A function object that draws a load-failure notice for a document file in an ElnoviaContext. It
 * shows text naming the file and the error, a 6 dp gap, then a ghost button with the reload icon.
 * The button's click handler is another object built from the same plugin scope and file.
 */
package fleet.frontend.ui.editor

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.api.IOError
import fleet.api.getName
import fleet.common.document.DocumentFileEntity
import fleet.compose.theme.components.GhostButton
import fleet.compose.theme.components.UiText
import fleet.frontend.icons.IconKeys
import fleet.frontend.util.fileError
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext

internal class EditorNotificationViewEditorIOProblemsNotificationClosure2x1x1(
  private val documentFile: DocumentFileEntity,
  private val loadError: IOError,
  private val pluginScope: PluginScope,
) : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    // Joins "Cannot load ", the file name from fileAddress, ": " and the fileError text.
    context.UiText("Cannot load " + getName(documentFile.fileAddress) + ": " + fileError(loadError))
    context.Spacer(Modifier.width(6.dp))
    context.GhostButton(
      IconKeys.reload,
      onClick = EditorNotificationViewEditorIOProblemsNotificationClosure2x1x1x1(pluginScope, documentFile),
    )
  }
}
