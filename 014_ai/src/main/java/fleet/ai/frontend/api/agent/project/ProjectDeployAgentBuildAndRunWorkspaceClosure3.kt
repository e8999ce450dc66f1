/*
 * Wraps a call to the agent's devcontainer chooser as a suspend function, with the plugin scope,
 * image name and container name fixed when the object is built.
 */
package fleet.ai.frontend.api.agent.project

import fleet.kernel.plugins.PluginScope
import fleet.plugins.misc.frontend.devcontainer.DevContainerId

internal class ProjectDeployAgentBuildAndRunWorkspaceClosure3(
  private val agent: ProjectDeployAgent,
  private val pluginScope: PluginScope,
  private val imageName: String,
  private val containerName: String,
) : suspend (String) -> Result<DevContainerId> {
  /**
   * Returns the chooser's Result as it is, without inspecting it.
   */
  override suspend fun invoke(value: String): Result<DevContainerId> {
    return agent.devcontainerChooser.choose(pluginScope, imageName, containerName)
  }
}
