/*
 * Fills the error area of a big-file view with links that offer other ways to reach the file. The
 * first link reopens the file anyway and appears only when the view has a tab entity. The
 * remaining links need a file manager from the composition. Local files get links to show the file
 * in that manager or to open it with its associated application. Remote files get a download link
 * instead.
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
import fleet.frontend.layout.BigFileViewEntity
import fleet.frontend.navigation.viewEntity
import fleet.frontend.ui.layout.window.LocalWindowEntity
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.ui.text.Link
import elnovia.windowManagement.extensions.displayName

internal class FileTooBigErrorView(val view: BigFileViewEntity, private val fileAddress: FileAddress, private val pluginScope: PluginScope) : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(errorViewView: ElnoviaContext) {
        // The open-anyway link is left out when viewEntity returns null, because its action needs
        // the tab.
        view.viewEntity()?.let { tab ->
            errorViewView.Link(
                "Open file anyway",
                action = FileTooBigOpenAnywayAction(pluginScope, view, tab),
            )
        }

        // Without a file manager the composable returns here, leaving at most the open-anyway
        // link.
        val fileManager = errorViewView.getCurrent(LocalFileManager) ?: return
        errorViewView.Spacer(Modifier.height(4.dp))
        if (fileAddress.isOnLocalMachine()) {
            errorViewView.Link(
                "Open in ${fileManager.displayName}",
                action = OpenInFileManagerAction(fileManager, fileAddress),
            )
            errorViewView.Spacer(Modifier.height(4.dp))
            errorViewView.Link(
                "Open in associated application",
                action = OpenInAssociatedAppAction(fileManager, fileAddress),
            )
        }
        else {
            // The download action receives the current window from the composition.
            val currentWindow = errorViewView.getCurrent(LocalWindowEntity)
            errorViewView.Link(
                "Download file",
                action = DownloadFileAction(pluginScope, currentWindow, fileManager, fileAddress),
            )
        }
    }
}
