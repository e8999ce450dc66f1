/*
 * Suspending action that passes the window, the file manager and a one-element list holding the
 * file address to downloadFileAndShowInFileManager. Its coroutine scope argument goes unused.
 */
package fleet.frontend.ui.previews

import fleet.api.FileAddress
import fleet.frontend.layout.WindowEntity
import fleet.frontend.navigation.downloadFileAndShowInFileManager
import kotlinx.coroutines.CoroutineScope
import elnovia.windowManagement.api.FileManager

internal class BinaryFileLayoutViewBinaryEditorLayoutEntityViewClosure1x1x1x4x1(
  private val window: WindowEntity,
  private val fileManager: FileManager,
  private val fileAddress: FileAddress,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    downloadFileAndShowInFileManager(window, fileManager, listOf(fileAddress))
  }
}
