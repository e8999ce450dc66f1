/*
 * Runs as a function inside a shared change scope to finish a chat agent message once a project
 * deploy has completed. It reads the deploy result from the agent state, adds a project-in-docker
 * chunk to the message, and marks the message finished. It then turns off image generation in the
 * template chunks of the earlier message that holds the project.
 */
package fleet.ai.frontend.actions

import fleet.ai.frontend.api.agent.common.AiAgentState
import fleet.ai.frontend.api.agent.project.ProjectDeployAgent
import fleet.ai.frontend.api.internal.AiAgentData
import fleet.ai.frontend.api.internal.ChatAgentMessageEntity
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.ai.frontend.api.internal.ChatMessageEntity
import fleet.common.ai.AiProject
import fleet.kernel.SharedChangeScope

internal class AiProjectDeployActionUpdateChunkClosure4x1(
  private val state: AiAgentState<ProjectDeployAgent.Deploy>,
  private val entity: ChatAgentMessageEntity,
  private val project: AiProject,
  private val data: AiAgentData.AiProjectData,
  private val messageWithProject: ChatMessageEntity?) : (SharedChangeScope) -> Unit {
  override fun invoke(shared: SharedChangeScope) {
    // The cast throws if the state is not Completed, so this may only run after the deploy agent
    // has finished.
    val deploy = (state as AiAgentState.Completed).data
    val image: String? = deploy.imageName
    val containerIdStr: String? = deploy.containerId?.id
    val containerName: String? = deploy.containerId?.value
    // The chunk needs the image name, container id and container name; if any one is null, no
    // chunk is added but the message is still finished.
    if (image != null && containerIdStr != null && containerName != null) {
      entity.addChunk(ChatMessageChunk.ProjectInDockerChunk(project, data.projectDir,
                                                            data.devcontainerPath, data.dockerfilePath, image, containerName, containerIdStr))
    }
    // Clearing meta and setting finished happen whether or not a chunk was added.
    entity.meta = null
    entity.finished = true
    //now we need to disable generate button in the previous message due to image is already deployed
    messageWithProject?.let { msg ->
      msg.chunkedContent = msg.chunkedContent?.map { chunk ->
        when (chunk) {
          is ChatMessageChunk.ProjectTemplateChunk -> chunk.copy(options = chunk.options.copy(
            generateImage = false
          ))
          else -> chunk
        }
      }
    }
  }
}
