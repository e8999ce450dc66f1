/*
 * Downloads the backend archive for the entity's version and the host's platform, extracts it
 * under the host's caches directory, and completes the entity's backendFolderPath with the
 * outcome. One shared progress report covers both steps. runCatching turns a thrown error into a
 * failed Result. The archive and the extracted folder each get their own cleanup registration, and
 * the extraction is nested inside the archive's registration.
 */
package fleet.plugins.intellij.workspace

import fleet.api.CleanupPolicy
import fleet.common.cleanup.registerAndUse
import fleet.common.download.S3ArtifactArchiveType
import fleet.common.download.S3ArtifactType
import fleet.common.download.download
import fleet.common.download.s3ArtifactChecksum
import fleet.common.download.s3ArtifactUrl
import fleet.common.topology.Fsdaemon
import fleet.common.withSharedProgress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.completeWith

internal class IntellijBackendDownloadingDownloadIntellijWorkerClosure3x1(
  private val entity: DownloadingBackendEntity,
  private val fsdaemon: Fsdaemon,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // When the folder path is already completed, nothing is downloaded again.
    if (!entity.backendFolderPath.isCompleted) {
      val result = withSharedProgress("Downloading IntelliJ Backend") { progressProvider ->
        runCatching {
          val url = s3ArtifactUrl("fleet-backend",
                                  type = S3ArtifactType.Archive(S3ArtifactArchiveType.TAR_ZST),
                                  platform = fsdaemon.host.exec.getPlatform(),
                                  version = entity.version)
          // The cache path is resolved before downloading so it can be registered for cleanup
          // first; a null path fails the attempt.
          val downloadTargetPath = checkNotNull(fsdaemon.host.download.fetchCacheInfo(url).path) { "no download cache path for $url" }
          // The downloaded archive and the extracted backend are registered for cleanup separately
          fsdaemon.cleanup.registerAndUse(
            CleanupPolicy.byTimeUnusedExceptMRU(ijArtifactsExpiry(fsdaemon.host.hostId), "intellij-fleet-backend-archives"),
            downloadTargetPath,
          ) {
            val archiveFilepath = fsdaemon.host.download
              .download(url, s3ArtifactChecksum(url), progressProvider = progressProvider)
            // The download must land on the path already registered for cleanup, or that
            // registration would track the wrong file.
            require(archiveFilepath == downloadTargetPath) {
              "CleanupAPI registered the wrong path due to an internal error"
            }

            // A host with no caches directory fails here, after the archive is already downloaded.
            val cachesPath = checkNotNull(fsdaemon.host.fs.fs.cachesDir()) {
              "IntelliJ Backend archive extraction requires the host to have a cache directory"
            }
            fsdaemon.cleanup.registerAndUse(
              CleanupPolicy.byTimeUnusedExceptMRU(ijArtifactsExpiry(fsdaemon.host.hostId), "intellij-fleet-backend"),
              backendExtractionTargetDirectory(archiveFilepath, cachesPath),
            ) { (destinationDirectory) ->
              ensureFleetBackendExtracted(
                fsdaemon.host,
                archiveFilepath,
                destinationDirectory,
                progressProvider,
              )
            }
          }
        }
      }
      // Success or caught failure both settle the deferred, so waiters get either the value or the
      // exception.
      entity.backendFolderPath.completeWith(result)
    }
  }
}
