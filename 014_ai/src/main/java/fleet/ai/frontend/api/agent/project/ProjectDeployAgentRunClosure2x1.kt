/*
 * Calls the agent's tryBuildDevContainerInLoop with the captured plugin scope and callback,
 * suspending until that call returns.
 */
package fleet.ai.frontend.api.agent.project

import fleet.ai.frontend.api.agent.common.AiAgentClient
import fleet.kernel.plugins.PluginScope

internal class ProjectDeployAgentRunClosure2x1(
  private val agent: ProjectDeployAgent,
  private val scope: PluginScope,
  private val callback: AiAgentClient.Callback<ProjectDeployAgent.Deploy>
) {
  suspend operator fun invoke(value: Unit) {
    agent.tryBuildDevContainerInLoop(scope, callback)
  }
}
