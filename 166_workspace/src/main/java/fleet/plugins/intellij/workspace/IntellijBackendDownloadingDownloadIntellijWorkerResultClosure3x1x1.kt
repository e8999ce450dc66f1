/*
 * Builds the backend archive URL for the host's platform and the entity's version, and looks up
 * where the download cache would store it. It then registers that path with the cleanup service
 * under a time-based policy, with RegisterBackendArchive as the program block that fills it. Any
 * exception, including a missing cache path, becomes a failed Result instead of propagating.
 */
package fleet.plugins.intellij.workspace

import fleet.api.CleanupPolicy
import fleet.api.ProtocolPath
import fleet.common.SharedSimpleProgressProvider
import fleet.common.cleanup.registerAndUse
import fleet.common.download.S3ArtifactArchiveType
import fleet.common.download.S3ArtifactType
import fleet.common.download.s3ArtifactUrl
import fleet.common.topology.Fsdaemon
import kotlinx.coroutines.CoroutineScope

internal class IntellijBackendDownloadingDownloadIntellijWorkerResultClosure3x1x1(
  private val fsdaemon: Fsdaemon,
  private val entity: DownloadingBackendEntity,
) : suspend (CoroutineScope, SharedSimpleProgressProvider) -> Result<ProtocolPath> {
  override suspend fun invoke(scope: CoroutineScope, progressProvider: SharedSimpleProgressProvider): Result<ProtocolPath> {
    return try {
      val url = s3ArtifactUrl(
        artifactType = S3ArtifactType.Archive(S3ArtifactArchiveType.TAR_ZST),
        name = "fleet-backend",
        platform = fsdaemon.host.exec.getPlatform(),
        version = entity.version,
      )

      val info = fsdaemon.host.download.fetchCacheInfo(url)
      // A null cache path makes checkNotNull throw IllegalStateException, which the catch below
      // turns into a failure.
      val downloadTargetPath = checkNotNull(info.path) { "no download cache path for $url" }

      // The archive namespace differs from the one used for the extracted directory, so the two
      // expire on separate schedules.
      val archiveFilepath = registerAndUse(
        fsdaemon.cleanup,
        CleanupPolicy.byTimeUnusedExceptMRU(
          maxTimeUnused = ijArtifactsExpiry(fsdaemon.host.hostId),
          namespaceId = "intellij-fleet-backend-archives",
        ),
        downloadTargetPath,
        programBlock = RegisterBackendArchive(fsdaemon, url, progressProvider, downloadTargetPath, entity),
      )

      Result.success(archiveFilepath)
    } catch (t: Throwable) {
      Result.failure(t)
    }
  }
}
