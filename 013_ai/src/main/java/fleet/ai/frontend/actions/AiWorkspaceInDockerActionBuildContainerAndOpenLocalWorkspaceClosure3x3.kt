package fleet.ai.frontend.actions

import fleet.ai.frontend.api.agent.common.AiAgentClient
import fleet.ai.frontend.api.agent.common.AiAgentState
import fleet.ai.frontend.api.internal.AiAgentData

/**
 * Agent callback that forwards every state update to the Dockerfile-generation progress step.
 */
internal class AiWorkspaceInDockerActionBuildContainerAndOpenLocalWorkspaceClosure3x3<Data : AiAgentData>(
  private val buildProgress: BuildProgress,
) : AiAgentClient.Callback<Data> {
  override suspend fun onUpdate(state: AiAgentState<Data>) {
    updateProgressForCreatingDockerfile(state, buildProgress)
  }
}
