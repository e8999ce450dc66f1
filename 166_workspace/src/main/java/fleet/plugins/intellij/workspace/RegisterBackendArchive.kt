/*
 * Runs inside the archive's registerAndUse call. It downloads the backend archive with its
 * checksum and confirms the file landed at the path registered from the cache info. It then
 * derives an extraction directory under the host caches directory and registers that directory
 * with ExtractBackendArchive as its program block, returning the extracted path.
 */
package fleet.plugins.intellij.workspace

import fleet.api.CleanupPolicy
import fleet.api.ProtocolPath
import fleet.common.SharedSimpleProgressProvider
import fleet.common.cleanup.registerAndUse
import fleet.common.download.download
import fleet.common.download.s3ArtifactChecksum
import fleet.common.topology.Fsdaemon
import kotlinx.coroutines.CoroutineScope

internal class RegisterBackendArchive(
  private val fsdaemon: Fsdaemon,
  private val url : String,
  private val progressProvider: SharedSimpleProgressProvider,
  private val downloadTargetPath: ProtocolPath,
  private val entity: DownloadingBackendEntity,
) : suspend (CoroutineScope, List<ProtocolPath>) -> ProtocolPath {
  override suspend fun invoke(scope: CoroutineScope, paths: List<ProtocolPath>): ProtocolPath {
    // The checksum is looked up from the same URL and passed to the download call.
    val checksum = s3ArtifactChecksum(url)

    val archiveFilepath = fsdaemon.host.download.download(
      url = url,
      checksum = checksum,
      progressProvider = progressProvider,
    )
    // The download call picks the file location itself, so this check compares it with the path
    // registered earlier, and a mismatch throws IllegalArgumentException.
    require(archiveFilepath == downloadTargetPath) {
      "CleanupAPI registered the wrong path due to an internal error"
    }

    // The extraction target is built from this directory, so a host without one ends the call with
    // IllegalStateException before anything is registered.
    val cachesPath = fsdaemon.host.fs.fs.cachesDir()
                     ?: error("IntelliJ Backend archive extraction requires the host to have a cache directory")

    // The extracted backend directory is tracked by the cleanup service separately from the archive
    return registerAndUse(
      fsdaemon.cleanup,
      CleanupPolicy.byTimeUnusedExceptMRU(
        maxTimeUnused = ijArtifactsExpiry(fsdaemon.host.hostId),
        namespaceId = "intellij-fleet-backend",
      ),
      backendExtractionTargetDirectory(archiveFilepath, cachesPath),
      programBlock = ExtractBackendArchive(entity, archiveFilepath, progressProvider),
    )
  }
}
