/*
 * Event handler that asks the captured file manager to open the file at the captured address; the
 * handler scope argument goes unused.
 */
package fleet.frontend.ui.previews

import fleet.api.FileAddress
import elnovia.ui.events.HandlerScope
import elnovia.windowManagement.api.FileManager
import elnovia.windowManagement.extensions.openFile

internal class BigFileLayoutViewFileTooBigEditorLayoutEntityViewClosure1x1x1x3(
  private val fileManager: FileManager,
  private val fileAddress: FileAddress,
) : (HandlerScope) -> Unit {
  override fun invoke(handlerScope: HandlerScope) {
    fileManager.openFile(fileAddress.path.toNio())
  }
}
