/*
 * Agent callback for the local Docker deploy step. Each state update goes to the image-build
 * progress updater, together with the file system service, the shared BuildProgress and the
 * project directory taken from the build requirements.
 */
package fleet.ai.frontend.actions

import fleet.ai.frontend.api.agent.common.AiAgentClient
import fleet.ai.frontend.api.agent.common.AiAgentState
import fleet.ai.frontend.api.agent.project.AiProjectBuildRequirements
import fleet.ai.frontend.api.agent.project.AiAgentProjectInDockerLocal
import fleet.common.FsService

internal class AiWorkspaceInDockerActionBuildContainerAndOpenLocalWorkspaceClosure4x3(
  private val fsService: FsService,
  private val buildProgress: BuildProgress,
  private val requirements: AiProjectBuildRequirements,
) : AiAgentClient.Callback<AiAgentProjectInDockerLocal.Deploy> {
  override suspend fun onUpdate(state: AiAgentState<AiAgentProjectInDockerLocal.Deploy>) {
    updateProgressForBuildingDockerImage(
      state,
      fsService,
      buildProgress,
      requirements.projectDir
    )
  }
}
