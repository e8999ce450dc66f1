/*
 * Prepares a ship descriptor for a remote platform by downloading the fsdaemon binary built for
 * that platform. It hashes the binary into code-cache coordinates and records in the shared
 * uploads map where the local file must go remotely. It then returns a copy of the local
 * descriptor with those coordinates added to its meta. It is a suspend function object called with
 * a scope and a progress provider, and it mutates uploads as a side effect.
 */
package fleet.supervisor.api.util

import fleet.api.DownloadApi
import fleet.api.Platform
import fleet.api.ProtocolPath
import fleet.bundles.Coordinates
import fleet.codecache.CodeCache
import fleet.common.SimpleProgressProvider
import fleet.common.download.S3ArtifactType
import fleet.common.download.S3Version
import fleet.common.download.download
import fleet.common.download.s3ArtifactChecksum
import fleet.common.download.s3ArtifactUrl
import fleet.dock.api.ShipDescriptor
import fleet.preferences.isFleetUnpublishedBuild
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.Json

internal class LaunchShipRequestPrepareRemoteShipDescriptorShipDescriptorClosure2x1(
  private val localShipDescriptor: ShipDescriptor,
  private val targetPlatform: Platform,
  private val downloadApi: DownloadApi,
  private val codeCache: CodeCache,
  private val uploads: MutableMap<ProtocolPath, ProtocolPath>,
  private val remoteCodeCachePath: ProtocolPath,
  private val fsdKey: String,
) : suspend (CoroutineScope, SimpleProgressProvider) -> ShipDescriptor {
    override suspend fun invoke(scope: CoroutineScope, progressProvider: SimpleProgressProvider): ShipDescriptor {
      val latestBuild = if (isFleetUnpublishedBuild()) {
        S3Version.Latest // use latest only for unpublished build, release builds will attempt to download its stable version
      }
      else localShipDescriptor.version.version.let(S3Version::Specific)
      val artifactUrl = s3ArtifactUrl(
        "fsdaemon",
        type = S3ArtifactType.Binary,
        platform = targetPlatform,
        version = latestBuild,
      )
      // The checksum for this URL is handed to download together with the URL.
      val artifactChecksum = s3ArtifactChecksum(artifactUrl)
      val fsdaemon = downloadApi.download(artifactUrl, artifactChecksum, progressProvider = progressProvider).apply {
        val hash = codeCache.hash(toNio())
        val coordinates = Coordinates.Remote(artifactUrl, hash)
        // The key is the downloaded local path and the value is its remote code-cache destination;
        // downloading the same path again overwrites the earlier entry.
        uploads[this] = remoteCodeCachePath.resolve(coordinates)

        // This return leaves invoke from inside apply. The map plus replaces any existing meta
        // value under fsdKey with the JSON-encoded coordinates.
        return localShipDescriptor.copy(meta = localShipDescriptor.meta + (fsdKey to Json.encodeToString(Coordinates.serializer(), coordinates)))
      }
    }
}
