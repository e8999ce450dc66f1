/*
 * Acts as the program block that extracts a downloaded backend archive, passing the entity's host
 * id, the archive path and the shared progress provider to ensureFleetBackendExtracted.
 */
package fleet.plugins.intellij.workspace

import fleet.api.ProtocolPath
import fleet.common.SharedSimpleProgressProvider
import kotlinx.coroutines.CoroutineScope

internal class ExtractBackendArchive(
  private val entity: DownloadingBackendEntity,
  private val archiveFilepath: ProtocolPath,
  private val progressProvider: SharedSimpleProgressProvider,
) : suspend (CoroutineScope, List<ProtocolPath>) -> ProtocolPath {
  override suspend fun invoke(scope: CoroutineScope, paths: List<ProtocolPath>): ProtocolPath {
    // Only the first path is read, and an empty list throws IndexOutOfBoundsException.
    val destinationDirectory = paths[0]

    return ensureFleetBackendExtracted(
      hostId = entity.hostId,
      archiveFilepath = archiveFilepath,
      destinationDirectory = destinationDirectory,
      progressProvider = progressProvider,
    )
  }
}
