/*
 * Agent callback for the dependency extraction step: each state update goes to
 * updateProgressForExtractingDependencies with the captured BuildProgress.
 */
package fleet.ai.frontend.actions

import fleet.ai.frontend.api.agent.common.AiAgentClient
import fleet.ai.frontend.api.agent.common.AiAgentState

internal class AiLocalProjectDeployActionLocalProjectDeployClosure2x2<Data>(
  private val buildProgress: BuildProgress
) : AiAgentClient.Callback {
  override suspend fun onUpdate(
    state: AiAgentState<*>
  ) {
    updateProgressForExtractingDependencies(state, buildProgress)
  }
}
