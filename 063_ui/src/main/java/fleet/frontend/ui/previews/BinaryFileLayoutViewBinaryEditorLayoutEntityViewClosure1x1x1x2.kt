/*
 * Handler that asks the file manager to reveal the file's path after converting it to a java.nio
 * path. It ignores the handler scope it receives.
 */
package fleet.frontend.ui.previews

import fleet.api.FileAddress
import elnovia.ui.events.HandlerScope
import elnovia.windowManagement.api.FileManager
import elnovia.windowManagement.extensions.revealFileInManager

internal class BinaryFileLayoutViewBinaryEditorLayoutEntityViewClosure1x1x1x2(
  private val fileManager: FileManager,
  private val fileAddress: FileAddress,
) : (HandlerScope) -> Unit {
  override fun invoke(handlerScope: HandlerScope) {
    fileManager.revealFileInManager(fileAddress.path.toNio())
  }
}
