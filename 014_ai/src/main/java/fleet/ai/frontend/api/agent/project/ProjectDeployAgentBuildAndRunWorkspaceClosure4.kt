/*
 * Starts a dev container for a given id and returns the service's Result<String>. It first copies
 * the stored context, adding Docker run arguments that name the container and a bash command.
 * Because it works on a copy, the captured context itself is left unchanged.
 */
package fleet.ai.frontend.api.agent.project

import fleet.plugins.misc.frontend.devcontainer.DevContainerContext
import fleet.plugins.misc.frontend.devcontainer.DevContainerId
import fleet.plugins.misc.frontend.devcontainer.DevContainerService

internal class ProjectDeployAgentBuildAndRunWorkspaceClosure4(
  private val containerService: DevContainerService,
  private val context: DevContainerContext,
  private val containerName: String,
  private val listener: DevContainerService.Listener,
) : suspend (DevContainerId) -> Result<String> {
  override suspend fun invoke(id: DevContainerId): Result<String> {

    val startDevContainerContext =
      context.copy(
        dockerRunArgs = listOf("--name", containerName),
        dockerRunCmd = listOf("/bin/bash"),
      )

    return containerService.startContainer(startDevContainerContext, id, false, listener = listener)
  }
}
