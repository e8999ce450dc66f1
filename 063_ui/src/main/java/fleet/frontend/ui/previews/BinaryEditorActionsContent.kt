/*
 * Builds the action links shown under the binary-file message. There is a link to open the file
 * anyway when the view has a tab; then, if a file manager is available, either two links for
 * opening a local file or a download link for a remote one. Each click is passed to its own
 * handler object, which gets only the values it needs.
 */
package fleet.frontend.ui.previews

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFileManager
import androidx.compose.ui.unit.dp
import fleet.api.FileAddress
import fleet.frontend.isOnLocalMachine
import fleet.frontend.layout.BinaryFileViewEntity
import fleet.frontend.navigation.viewEntity
import fleet.frontend.ui.layout.window.LocalWindowEntity
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.ui.text.Link
import elnovia.windowManagement.extensions.displayName

internal class BinaryEditorActionsContent(
  private val view: BinaryFileViewEntity,
  private val fileAddress: FileAddress,
  private val pluginScope: PluginScope,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(context: ElnoviaContext) {
    // The open-anyway link appears only when viewEntity() returns a tab; on null it is skipped and
    // the other links still render.
    view.viewEntity()?.let { tab ->
      context.Link(text = "Open file anyway",
                   onClick = BinaryFileLayoutViewBinaryEditorLayoutEntityViewClosure1x1x1x1x1(pluginScope, view, tab))
    }
    // With no file manager in the context, rendering stops here, so only the open-anyway link can
    // be shown.
    val fileManager = context.getCurrent(LocalFileManager) ?: return
    context.Spacer(Modifier.height(4.dp))
    // Files on the local machine get two open links; any other address gets a single download link
    // instead.
    if (fileAddress.isOnLocalMachine()) {
      context.Link(text = "Open in ${fileManager.displayName}",
                   onClick = BinaryFileLayoutViewBinaryEditorLayoutEntityViewClosure1x1x1x2(fileManager, fileAddress))
      context.Spacer(Modifier.height(4.dp))
      context.Link(text = "Open in associated application",
                   onClick = BinaryFileLayoutViewBinaryEditorLayoutEntityViewClosure1x1x1x3(fileManager, fileAddress))
    }
    else {
      val window = context.getCurrent(LocalWindowEntity)
      context.Link(text = "Download file", onClick = DownloadFileLink(pluginScope, window, fileManager, fileAddress))
    }
  }
}
