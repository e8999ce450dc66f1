/*
 * Calls the agent's buildAndRunWorkspace with the captured plugin scope and callback and returns
 * that call's result as the new value.
 */
package fleet.ai.frontend.api.agent.project

import fleet.ai.frontend.api.agent.common.AiAgentClient
import fleet.kernel.plugins.PluginScope

internal class ProjectDeployAgentRebuildWorkspaceClosure3(
  private val agent: ProjectDeployAgent,
  private val scope: PluginScope,
  private val callback: AiAgentClient.Callback<ProjectDeployAgent.Deploy>
) {
  suspend operator fun invoke(value: Result<Any>): Result<Any> =
    agent.buildAndRunWorkspace(scope, callback)
}
