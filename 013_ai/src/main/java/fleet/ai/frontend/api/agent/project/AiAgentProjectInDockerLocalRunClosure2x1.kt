package fleet.ai.frontend.api.agent.project

import fleet.ai.frontend.api.agent.common.AiAgentClient
import fleet.kernel.plugins.PluginScope

/**
 * Runs once the devcontainer files are in place: lets the model deploy and fix the project in a
 * loop. The Unit argument carries no data.
 */
internal class AiAgentProjectInDockerLocalRunClosure2x1(
  private val owner: AiAgentProjectInDockerLocal,
  private val pluginScope: PluginScope,
  private val callback: AiAgentClient.Callback<AiAgentProjectInDockerLocal.Deploy>,
) : suspend (Unit) -> Unit {
  override suspend fun invoke(p1: Unit) {
    owner.tryBuildDevContainerInLoop(pluginScope, callback)
  }
}
