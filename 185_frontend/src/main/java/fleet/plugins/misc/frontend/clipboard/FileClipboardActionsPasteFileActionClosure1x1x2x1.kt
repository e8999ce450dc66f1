/*
 * Does the same paste step for a list of java.io.File values. Each File's path is mapped to a
 * local-host FileAddress under local OS rules, then the list is handed to
 * pasteFilesAndRevealInFilesTree with targetAddress and false.
 */
package fleet.plugins.misc.frontend.clipboard

import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.frontend.application
import java.io.File
import kotlinx.coroutines.CoroutineScope

internal class FileClipboardActionsPasteFileActionClosure1x1x2x1(
  private val files: List<File>,
  private val targetAddress: FileAddress,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val addresses = files.map {
      FileAddress(
        hostId = application.localServicesHostId,
        path = ProtocolPath.of(it.path, Os.local())
      )
    }

    pasteFilesAndRevealInFilesTree(addresses, targetAddress, false)
  }
}
