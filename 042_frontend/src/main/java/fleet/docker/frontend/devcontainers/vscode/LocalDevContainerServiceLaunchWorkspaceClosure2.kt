/*
 * Starts the workspace for an existing container as a suspending function value. It prepares the
 * same context as the image build, then calls launchFleet with the container's id and hands back
 * the Deferred handle without awaiting it, so the caller decides when to wait.
 */
package fleet.docker.frontend.devcontainers.vscode

import fleet.api.parent
import fleet.dock.api.ShipHandle
import fleet.plugins.misc.frontend.devcontainer.DevContainerContext
import fleet.plugins.misc.frontend.devcontainer.DevContainerId
import fleet.plugins.misc.frontend.devcontainer.DevContainerService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

internal class LocalDevContainerServiceLaunchWorkspaceClosure2 internal constructor(
  private val params: DevContainerContext,
  private val devContainerId: DevContainerId.Id,
  private val listener: DevContainerService.Listener
) : suspend (CoroutineScope) -> Deferred<ShipHandle> {
  override suspend fun invoke(scope: CoroutineScope): Deferred<ShipHandle> {
    // The parent check comes first here, so a JSON path with no parent fails before the file is
    // read.
    val workspaceHostFolder = requireNotNull(params.devcontainerJson.parent)
    val devContainerModel = readModel(params.devcontainerJson).getOrThrow()
    val devContainerContext = params.createContext(
      workspaceHostFolder,
      devContainerModel = devContainerModel
    )

    return launchFleet(
      devContainerContext = devContainerContext,
      containerId = requireNotNull(devContainerId.id),
      listener = listener
    )
  }
}
