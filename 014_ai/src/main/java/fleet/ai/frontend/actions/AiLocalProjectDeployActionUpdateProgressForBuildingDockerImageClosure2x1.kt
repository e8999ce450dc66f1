/*
 * Applies one deploy-agent state update to the build progress message for the Docker image step,
 * and runs as a function of a SharedChangeScope. The state variant picks the work. While in
 * progress, it refreshes the meta link and the project data, then hands chunk changes to a nested
 * closure. An error replaces the meta. Completion rewrites the step's chunks and clears the meta.
 */
package fleet.ai.frontend.actions

import fleet.ai.common.ChatMessageMeta
import fleet.ai.frontend.api.agent.common.AiAgentState
import fleet.ai.frontend.api.agent.project.AiProjectGeneration
import fleet.ai.frontend.api.agent.project.ProjectDeployAgent
import fleet.ai.frontend.api.internal.AiAgentData
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.api.FileAddress
import fleet.common.FsService
import fleet.kernel.SharedChangeScope

internal class AiLocalProjectDeployActionUpdateProgressForBuildingDockerImageClosure2x1(
  private val state: AiAgentState<ProjectDeployAgent.Deploy>,
  private val message: BuildProgress,
  private val projectDir: FileAddress,
  private val fsService: FsService
) : (SharedChangeScope) -> Unit {
  override fun invoke(shared: SharedChangeScope) {
    when (state) {
      is AiAgentState.InProgress -> {
        // last() throws when buildDockerImage is empty, so an earlier step must have put at least
        // one chunk there.
        message.setMeta(
          ChatMessageMeta.InProgress(
            title = state.progressTitle,
            link = message.buildDockerImage.last()
          )
        )
        message.setData(
          AiAgentData.AiProjectData(
            project = state.data.project,
            projectDir = projectDir,
            devcontainer = AiProjectGeneration.fileAddress(fsService, state.data.devcontainer?.path),
            dockerfile = AiProjectGeneration.fileAddress(fsService, state.data.dockerfile?.path),
            containerId = state.data.containerId?.id,
          )
        )
        message.updateChunks(AiLocalProjectDeployActionUpdateProgressForBuildingDockerImageClosure2x1x1(state))
      }
      is AiAgentState.Error -> {
        message.setMeta(
          ChatMessageMeta.Error(
            error = state.type,
            reason = state.message,
          )
        )
      }

      is AiAgentState.Completed -> {
        message.updateChunks {
          buildDockerImage.clear()
          // Clearing first means repeated completions do not stack up; the section ends as exactly
          // the header and the image name line.
          buildDockerImage.addAll(
            listOf(
              ChatMessageChunk.Text.Markdown("**3. Building Docker image**"),
              ChatMessageChunk.Text.Markdown("Docker image built successfully `${state.data.imageName}`")
            )
          )
        }
        message.setMeta(null)
      }
    }
  }
}
