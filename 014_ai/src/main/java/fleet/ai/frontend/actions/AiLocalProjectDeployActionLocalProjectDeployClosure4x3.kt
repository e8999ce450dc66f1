/*
 * Agent callback for the Docker image build step. Each state update goes to
 * updateProgressForBuildingDockerImage with the file system service, the shared BuildProgress and
 * the project directory. Of the build requirements, only projectDir is read here.
 */
package fleet.ai.frontend.actions

import fleet.ai.frontend.api.agent.common.AiAgentClient
import fleet.ai.frontend.api.agent.common.AiAgentState
import fleet.ai.frontend.api.agent.project.AiProjectBuildRequirements
import fleet.common.FsService

internal class AiLocalProjectDeployActionLocalProjectDeployClosure4x3<Data>(
  private val fsService: FsService,
  private val buildProgress: BuildProgress,
  private val requirements: AiProjectBuildRequirements,
) : AiAgentClient.Callback {
  override suspend fun onUpdate(
    state: AiAgentState<*>
  ) {
    updateProgressForBuildingDockerImage(state, fsService, buildProgress, requirements.projectDir)
  }
}
