/*
 * Computes the path of the launch-ship request file for a workspace and returns it as a path on
 * the local OS.
 */
package fleet.docker.frontend.connector

import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.common.SimpleProgressProvider
import fleet.preferences.isFleetUnpublishedBuild
import fleet.supervisor.api.util.getLaunchWorkspaceShipRequestFilePath

import kotlinx.coroutines.CoroutineScope

internal class DockerShipsHostLaunchShipLaunchShipRequestPathClosure2x1(
  private val params: DockerSupervisorWorkspaceParams,
  private val host: DockerShipsHost,
) : suspend (CoroutineScope, SimpleProgressProvider) -> ProtocolPath {
  override suspend fun invoke(scope: CoroutineScope, progress: SimpleProgressProvider): ProtocolPath {
    // The boolean argument is true only when a project directory is set and the build is not
    // unpublished; for example, a null `projectDir` always gives false.
    return getLaunchWorkspaceShipRequestFilePath(
      params.workspaceId,
      host.shipDescriptor,
      host.hostIp,
      params.projectDir != null && !isFleetUnpublishedBuild(),
      params.projectDir,
      host.pluginsConfig
    ).let { ProtocolPath.of(it.toString(), Os.local()) }
  }
}
