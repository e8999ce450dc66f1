/*
 * Takes a container id string and records it, paired with the captured container name, as the
 * agent's dev container id. It then launches a workspace for that same id through the container
 * service.
 */
package fleet.ai.frontend.api.agent.project

import fleet.dock.api.ShipHandle
import fleet.plugins.misc.frontend.devcontainer.DevContainerContext
import fleet.plugins.misc.frontend.devcontainer.DevContainerId
import fleet.plugins.misc.frontend.devcontainer.DevContainerService
import kotlinx.coroutines.Deferred

internal class ProjectDeployAgentBuildAndRunWorkspaceClosure5(
  private val agent: ProjectDeployAgent,
  private val containerService: DevContainerService,
  private val context: DevContainerContext,
  private val containerName: String,
  private val listener: DevContainerService.Listener,
) : suspend (String) ->
Result<Deferred<ShipHandle>> {
  override suspend fun invoke(containerId: String): Result<Deferred<ShipHandle>> {

    // The id is stored before the launch begins, so the agent's state holds it even if launching
    // fails.
    agent.updateData(agent.state) { it.copy(devContainerId = DevContainerId.Id(containerName, containerId)) }

    return containerService.launchWorkspace(context, DevContainerId.Id(containerName, containerId), listener = listener)
  }
}
