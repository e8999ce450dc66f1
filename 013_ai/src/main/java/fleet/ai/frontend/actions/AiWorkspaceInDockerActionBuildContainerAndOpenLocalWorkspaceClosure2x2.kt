/*
 * Agent callback that passes each build-requirements state update to the dependency-extraction
 * progress updater, reusing the BuildProgress it received at construction.
 */
package fleet.ai.frontend.actions

import fleet.ai.frontend.api.agent.common.AiAgentClient
import fleet.ai.frontend.api.agent.common.AiAgentState
import fleet.ai.frontend.api.agent.project.AiProjectBuildRequirements

internal class AiWorkspaceInDockerActionBuildContainerAndOpenLocalWorkspaceClosure2x2(
  private val buildProgress: BuildProgress,
) : AiAgentClient.Callback<AiProjectBuildRequirements> {
  override suspend fun onUpdate(state: AiAgentState<AiProjectBuildRequirements>) {
    updateProgressForExtractingDependencies(state, buildProgress)
  }
}
