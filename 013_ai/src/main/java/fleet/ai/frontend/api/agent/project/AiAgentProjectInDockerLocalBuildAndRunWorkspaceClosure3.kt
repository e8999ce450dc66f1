/*
 * Suspending function object that asks the owner's devcontainerChooser to choose a dev container,
 * passing the captured plugin scope, image name and container name.
 */
package fleet.ai.frontend.api.agent.project

import fleet.kernel.plugins.PluginScope
import fleet.plugins.misc.frontend.devcontainer.DevContainerId

internal class AiAgentProjectInDockerLocalBuildAndRunWorkspaceClosure3(
    private val owner: AiAgentProjectInDockerLocal,
    private val pluginScope: PluginScope,
    private val imageName: String,
    private val containerName: String,
) : suspend (String) -> Result<DevContainerId> {

    /**
     * The String argument p1 is ignored, so the result depends only on the captured values and the
     * chooser's outcome.
     */
    override suspend fun invoke(p1: String): Result<DevContainerId> = owner.devcontainerChooser.choose(pluginScope,
                                                                                                        imageName = imageName,
                                                                                                        containerName = containerName)
}
