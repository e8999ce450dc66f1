/*
 * Click handler for the download link. Each click launches a coroutine in the plugin scope that
 * runs a block built from the window, file manager and address, so the click returns at once.
 */
package fleet.frontend.ui.previews

import fleet.api.FileAddress
import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch
import elnovia.ui.events.HandlerScope
import elnovia.windowManagement.api.FileManager

internal class DownloadFileLink(
  private val pluginScope: PluginScope,
  private val window: WindowEntity,
  private val fileManager: FileManager,
  private val fileAddress: FileAddress,
) : (HandlerScope) -> Unit {
  override fun invoke(handlerScope: HandlerScope) {
    pluginScope.launch(block = BinaryFileLayoutViewBinaryEditorLayoutEntityViewClosure1x1x1x4x1(window, fileManager, fileAddress))
  }
}
