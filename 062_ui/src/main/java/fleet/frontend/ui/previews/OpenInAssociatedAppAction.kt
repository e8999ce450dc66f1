package fleet.frontend.ui.previews

import fleet.api.FileAddress
import elnovia.ui.events.HandlerScope
import elnovia.windowManagement.api.FileManager

/** Opens the local file [fileAddress] with the application the system associates with it. */
internal fun OpenInAssociatedAppAction(fileManager: FileManager, fileAddress: FileAddress): HandlerScope.() -> Unit =
  BigFileLayoutViewFileTooBigEditorLayoutEntityViewClosure1x1x1x3(fileManager, fileAddress)
