/*
 * Downloads the fsdaemon binary matching a container's platform and the current Fleet version,
 * places it in a cache directory inside the container and starts it there, pointed back at the
 * workspace on the host. The steps must run in order: resolve the platform, download, create the
 * directory, copy, chown, then exec. A fresh host id is passed to fsd and recorded on the
 * container entity from inside the exec block. The block then suspends until it is cancelled.
 */
package fleet.docker.workspace.injectfsd

import fleet.api.HostId
import fleet.api.Os
import fleet.api.isLinux
import fleet.common.currentWorkspaceOrDie
import fleet.common.directAccessAddress
import fleet.common.download.S3ArtifactType
import fleet.common.download.S3Version
import fleet.common.download.download
import fleet.common.download.s3ArtifactChecksum
import fleet.common.download.s3ArtifactUrl
import fleet.dock.connectors.defaultShipDescriptor
import fleet.docker.common.DockerContainer
import fleet.docker.common.computeCachePathFor
import fleet.docker.common.computePlatformFor
import fleet.docker.common.copyToContainer
import fleet.docker.common.dockerExecutor
import fleet.docker.common.engine
import fleet.docker.common.execChownAsRoot
import fleet.docker.common.execSh
import fleet.docker.common.mkdir
import fleet.docker.common.runningOnHost
import fleet.kernel.change
import fleet.preferences.isFleetUnpublishedBuild
import fleet.util.UID
import kotlinx.coroutines.awaitCancellation
import kotlin.coroutines.coroutineContext

suspend fun injectFsd(
  container: DockerContainer,
) {
  val host = container.engine.runningOnHost
  val descriptor = coroutineContext.defaultShipDescriptor
  // Unpublished builds take the latest artifact, and others take the version from the ship
  // descriptor.
  val fleetVersion = when {
    isFleetUnpublishedBuild() -> S3Version.Latest
    else -> S3Version.Specific(descriptor.version.version)
  }

  // executes on host for now
  val platform = host.dockerExecutor.computePlatformFor(containerId = container.id)
  val fsdArtifact = s3ArtifactUrl(
    name = "fsdaemon",
    artifactType = S3ArtifactType.Binary,
    platform = platform,
    version = fleetVersion,
  )

  // The download is checked against the checksum published for the same artifact URL.
  val fsdaemon = host.download.download(
    url = fsdArtifact,
    checksum = s3ArtifactChecksum(artifactUrl = fsdArtifact),
    progressProvider = null
  )

  val executor = host.dockerExecutor
  val cachePath = executor.computeCachePathFor(
    containerId = container.id
  )
  // create cache directory
  executor.mkdir(containerId = container.id, path = cachePath)
  // This is the binary's path inside the container, under the cache directory created above.
  val remoteFsdPath = cachePath.resolveChild(fsdaemon.name).joinToString()
  // copy fsd beneath that directory
  executor.copyToContainer(
    containerId = container.id,
    from = fsdaemon,
    to = remoteFsdPath,
  )

  executor.execChownAsRoot(
    containerId = container.id,
    files = arrayOf(remoteFsdPath)
  )

  // The `!!` throws if the current workspace has no direct access address.
  val workspaceAddress = currentWorkspaceOrDie().directAccessAddress!!
  val hostName = when {
    Os.local().isLinux -> "172.17.0.1" // docker bridge gateway address
    else -> "host.docker.internal"
  }

  // `fsd --host-id` is executed, and the host id is stored in the container entity.
  val hostId = HostId(UID.random())
  val cmd = listOf(remoteFsdPath, "--workspace-host", hostName, "--workspace-port", "${workspaceAddress.port}", "--host-id", hostId.toString())
  // The `&&` starts fsd only if chmod succeeds.
  executor.execSh(container.id, "chmod", "+x", remoteFsdPath, "&&", *cmd.toTypedArray()) {
    change {
      container[DockerContainer.fsdHostIdAttr] = hostId
    }
    // This keeps the block suspended until the surrounding coroutine is cancelled.
    awaitCancellation()
  }
}
