/*
 * Suspending function object that starts a dev container for a given DevContainerId and returns
 * the service's Result of String.
 */
package fleet.ai.frontend.api.agent.project

import fleet.plugins.misc.frontend.devcontainer.DevContainerContext
import fleet.plugins.misc.frontend.devcontainer.DevContainerId
import fleet.plugins.misc.frontend.devcontainer.DevContainerService

internal class AiAgentProjectInDockerLocalBuildAndRunWorkspaceClosure4(
    private val containerService: DevContainerService,
    private val context: DevContainerContext,
    private val containerName: String,
    private val listener: DevContainerService.Listener,
) : suspend (DevContainerId) -> Result<String> {

    /**
     * The captured context is copied so that docker run gets the args naming the container and
     * bash as its command; waitFoResult is false and the listener is passed through unchanged.
     */
    override suspend fun invoke(p1: DevContainerId): Result<String> = containerService.startContainer(
        context.copy(
            dockerRunArgs = listOf("--name", containerName), dockerRunCmd = listOf("/bin/bash")
        ),
        id = p1,
        waitFoResult = false,
        listener = listener
    )
}
