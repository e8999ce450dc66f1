package fleet.frontend.ui.previews

import fleet.api.FileAddress
import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.PluginScope
import elnovia.ui.events.HandlerScope
import elnovia.windowManagement.api.FileManager

/** Downloads the remote file [fileAddress] and shows the copy in the file manager of [window]. */
internal fun DownloadFileAction(pluginScope: PluginScope, window: WindowEntity, fileManager: FileManager, fileAddress: FileAddress): HandlerScope.() -> Unit =
  BigFileLayoutViewFileTooBigEditorLayoutEntityViewClosure1x1x1x4(pluginScope, window, fileManager, fileAddress)
