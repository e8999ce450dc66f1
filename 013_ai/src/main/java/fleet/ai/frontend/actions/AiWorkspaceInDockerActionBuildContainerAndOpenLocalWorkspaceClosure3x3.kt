/*
 * Agent callback that passes each build-requirements state update to the Dockerfile-creation
 * progress updater, sharing one BuildProgress across every update.
 */
package fleet.ai.frontend.actions

import fleet.ai.frontend.api.agent.common.AiAgentClient
import fleet.ai.frontend.api.agent.common.AiAgentState
import fleet.ai.frontend.api.agent.project.AiProjectBuildRequirements

internal class AiWorkspaceInDockerActionBuildContainerAndOpenLocalWorkspaceClosure3x3(
  private val buildProgress: BuildProgress,
) : AiAgentClient.Callback<AiProjectBuildRequirements> {
  override suspend fun onUpdate(state: AiAgentState<AiProjectBuildRequirements>) {
    updateProgressForCreatingDockerfile(state, buildProgress)
  }
}
