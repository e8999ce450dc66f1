/*
 * Pastes files read back from a FilePaths clipboard entry. Each path becomes a FileAddress on the
 * local services host, parsed with local OS rules, and the list goes to
 * pasteFilesAndRevealInFilesTree with targetAddress and true.
 */
package fleet.plugins.misc.frontend.clipboard

import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.frontend.application
import kotlinx.coroutines.CoroutineScope

internal class FileClipboardActionsPasteFileActionClosure1x1x1x1(
  private val files: FilePaths,
  private val targetAddress: FileAddress,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val addresses = files.paths.map {
      FileAddress(
        hostId = application.localServicesHostId,
        path = ProtocolPath.of(it, Os.local())
      )
    }

    pasteFilesAndRevealInFilesTree(addresses, targetAddress, true)
  }
}
