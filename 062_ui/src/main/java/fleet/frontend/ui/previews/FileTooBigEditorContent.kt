package fleet.frontend.ui.previews

import androidx.compose.runtime.Composable
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.BigFileViewEntity
import fleet.frontend.layout.MAX_EDITOR_FILE_SIZE
import fleet.frontend.ui.navigation.errorViewView
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext

/**
 * What the big file view shows in place of an editor: why the file is not opened, and the links to
 * open it anyway or outside the IDE.
 */
@Composable
internal fun ElnoviaContext.FileTooBigEditorContent(view: BigFileViewEntity, pluginScope: PluginScope) {
  val fileAddress = view.fileEntity.fileAddress
  errorViewView(
    IconKeys.EmptyState.hidden,
    errorMessage = "The file is not shown because it is larger than ${MAX_EDITOR_FILE_SIZE / (1024 * 1024)} MB.\n" +
                   fileAddress.path.joinToString(),
    contentBuilder = FileTooBigErrorView(view, fileAddress, pluginScope),
  )
}
