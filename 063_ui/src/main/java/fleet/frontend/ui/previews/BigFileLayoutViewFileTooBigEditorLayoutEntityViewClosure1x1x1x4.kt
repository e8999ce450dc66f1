/*
 * Event handler that downloads the captured file and shows it in the file manager for the given
 * window. The work runs in a coroutine launched in the plugin scope, so invoke returns before the
 * download ends.
 */
package fleet.frontend.ui.previews

import fleet.api.FileAddress
import fleet.frontend.layout.WindowEntity
import fleet.frontend.navigation.downloadFileAndShowInFileManager
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch
import elnovia.ui.events.HandlerScope
import elnovia.windowManagement.api.FileManager

internal class BigFileLayoutViewFileTooBigEditorLayoutEntityViewClosure1x1x1x4(
  private val pluginScope: PluginScope,
  private val window: WindowEntity,
  private val fileManager: FileManager,
  private val fileAddress: FileAddress,
) : (HandlerScope) -> Unit {
  override fun invoke(handlerScope: HandlerScope) {
    with(pluginScope) {
      launch {
        downloadFileAndShowInFileManager(
          window,
          fileManager,
          listOf(fileAddress)
        )
      }
    }
  }
}
