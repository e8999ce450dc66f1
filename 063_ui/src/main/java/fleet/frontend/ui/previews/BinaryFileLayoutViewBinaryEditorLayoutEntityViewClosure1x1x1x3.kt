/*
 * Handler that opens the file's path through the file manager after converting it to a java.nio
 * path. It ignores its handler scope argument.
 */
package fleet.frontend.ui.previews

import fleet.api.FileAddress
import elnovia.ui.events.HandlerScope
import elnovia.windowManagement.api.FileManager
import elnovia.windowManagement.extensions.openFile

internal class BinaryFileLayoutViewBinaryEditorLayoutEntityViewClosure1x1x1x3(
  private val fileManager: FileManager,
  private val fileAddress: FileAddress,
) : (HandlerScope) -> Unit {
  override fun invoke(handlerScope: HandlerScope) {
    fileManager.openFile(fileAddress.path.toNio())
  }
}
