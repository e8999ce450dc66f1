package fleet.frontend.ui.previews

import fleet.api.FileAddress
import elnovia.ui.events.HandlerScope
import elnovia.windowManagement.api.FileManager

/** Shows the local file [fileAddress] in the system file manager. */
internal fun OpenInFileManagerAction(fileManager: FileManager, fileAddress: FileAddress): HandlerScope.() -> Unit =
  BigFileLayoutViewFileTooBigEditorLayoutEntityViewClosure1x1x1x2(fileManager, fileAddress)
