/*
 * Suspending function object that takes a container id string, records it in the owner's state as
 * the Deploy's containerId, then launches a workspace in that same container.
 */
package fleet.ai.frontend.api.agent.project

import fleet.dock.api.ShipHandle
import fleet.plugins.misc.frontend.devcontainer.DevContainerContext
import fleet.plugins.misc.frontend.devcontainer.DevContainerId
import fleet.plugins.misc.frontend.devcontainer.DevContainerService
import kotlinx.coroutines.Deferred

internal class AiAgentProjectInDockerLocalBuildAndRunWorkspaceClosure5(
    private val owner: AiAgentProjectInDockerLocal,
    private val containerService: DevContainerService,
    private val context: DevContainerContext,
    private val containerName: String,
    private val listener: DevContainerService.Listener,
) : suspend (String) -> Result<Deferred<ShipHandle>> {
    override suspend fun invoke(p1: String): Result<Deferred<ShipHandle>> {
        // Remember the started container in the state before launching the workspace in it
        owner.updateData(owner.state) { deploy -> deploy.copy(containerId = DevContainerId.Id(name = containerName, id = p1)) }
        // The result is whatever launchWorkspace returns, a Result wrapping a Deferred ShipHandle.
        return containerService.launchWorkspace(context, id = DevContainerId.Id(name = containerName, id = p1), listener)
    }
}
