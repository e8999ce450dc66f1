package fleet.ai.frontend.actions

import fleet.ai.frontend.api.agent.common.AiAgentClient
import fleet.ai.frontend.api.agent.common.AiAgentState
import fleet.ai.frontend.api.agent.project.AiProjectBuildRequirements
import fleet.ai.frontend.api.internal.AiAgentData
import fleet.common.FsService

/**
 * Agent callback for the image-build step. It forwards each update with the file system and the
 * project directory from the requirements.
 */
internal class AiWorkspaceInDockerActionBuildContainerAndOpenLocalWorkspaceClosure4x3<Data : AiAgentData>(
  private val fsService: FsService,
  private val buildProgress: BuildProgress,
  private val requirements: AiProjectBuildRequirements,
) : AiAgentClient.Callback<Data> {
  override suspend fun onUpdate(state: AiAgentState<Data>) {
    updateProgressForBuildingDockerImage(
      state,
      fsService,
      buildProgress,
      requirements.projectDir
    )
  }
}
