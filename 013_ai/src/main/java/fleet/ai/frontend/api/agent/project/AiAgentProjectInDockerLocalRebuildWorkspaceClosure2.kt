package fleet.ai.frontend.api.agent.project

import fleet.ai.frontend.api.agent.common.AiAgentClient
import fleet.kernel.plugins.PluginScope

/**
 * Runs after the workspace files were written: builds and runs the workspace, and stores the
 * outcome as the last deploy attempt, which the deploy loop and its prompt read.
 */
internal class AiAgentProjectInDockerLocalRebuildWorkspaceClosure2(
  private val owner: AiAgentProjectInDockerLocal,
  private val pluginScope: PluginScope,
  private val callback: AiAgentClient.Callback<AiAgentProjectInDockerLocal.Deploy>,
) : suspend (Any) -> Result<Any> {
  override suspend fun invoke(p1: Any): Result<Any> {
    val result = owner.buildAndRunWorkspace(pluginScope, callback)
    owner.updateData(owner.state) { deploy -> deploy.copy(deployAttempt = result.map { }) }
    return result
  }
}
