/*
 * Event handler that reveals the file at the captured address in the system file manager and
 * ignores the handler scope.
 */
package fleet.frontend.ui.previews

import fleet.api.FileAddress
import elnovia.ui.events.HandlerScope
import elnovia.windowManagement.api.FileManager
import elnovia.windowManagement.extensions.revealFileInManager

internal class BigFileLayoutViewFileTooBigEditorLayoutEntityViewClosure1x1x1x2(
  private val fileManager: FileManager,
  private val fileAddress: FileAddress,
) : (HandlerScope) -> Unit {
  override fun invoke(handlerScope: HandlerScope) {
    // The path is converted with toNio before the call.
    revealFileInManager(fileManager, fileAddress.path.toNio())
  }
}
