package fleet.docker.frontend.connector

import fleet.common.SimpleProgressProvider
import fleet.docker.common.execChownAsRoot
import fleet.preferences.isFleetUnpublishedBuild

import kotlinx.coroutines.CoroutineScope

internal class DockerShipsHostLaunchShipLauncherPortClosure2x1(
  private val host: DockerShipsHost,
  private val remoteLaunchShipRequestPath: String,
) : suspend (CoroutineScope, SimpleProgressProvider) -> Int {
  override suspend fun invoke(scope: CoroutineScope, progress: SimpleProgressProvider): Int {
    // The launcher and request file must be chowned inside the container before the launcher can
    // use them.
    execChownAsRoot(
      executor = host.executor,
      containerId = host.containerId,
      paths = arrayOf(host.remoteLauncherPath, remoteLaunchShipRequestPath)
    )

    // Unpublished builds always launch the "latest" version instead of the descriptor's version.
    val version = if (isFleetUnpublishedBuild()) "latest" else host.shipDescriptor.version.version

    return launchWorkspace(
      execService = host.executor,
      launcher = host.remoteLauncherPath,
      launchRequestFilePath = remoteLaunchShipRequestPath,
      contName = host.containerId,
      fleetVersion = version
    )
  }
}
