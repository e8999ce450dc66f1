/*
 * Closes out an agent chat message once a Docker deploy has run. When invoked with a change scope,
 * it appends a chunk describing the deployed container, clears the message meta and marks it
 * finished. It then turns off the create buttons on the related message's template chunks.
 */
package fleet.ai.frontend.actions

import fleet.ai.frontend.api.agent.common.AiAgentState
import fleet.ai.frontend.api.agent.project.AiAgentProjectInDockerLocal
import fleet.ai.frontend.api.internal.AiAgentData
import fleet.ai.frontend.api.internal.ChatAgentMessageEntity
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.ai.frontend.api.internal.ChatMessageEntity
import fleet.common.ai.AiProject
import fleet.kernel.SharedChangeScope

internal class AiProjectInDockerActionUpdateChunkClosure4x1(
  private val entity: ChatAgentMessageEntity,
  private val messageWithProject: ChatMessageEntity?,
  private val state: AiAgentState<AiAgentProjectInDockerLocal.Deploy>,
  private val project: AiProject,
  private val data: AiAgentData.AiProjectData
) : (SharedChangeScope) -> Unit {
  override fun invoke(changeScope: SharedChangeScope) {
    val innerChunks = entity.chunkedContent
    // Callers must invoke this only after the deploy state is Completed, or the cast throws.
    val completedState = state as AiAgentState.Completed

    val finishedChunkedContent = buildList {
      val imageName = completedState.data.imageName
      val containerId = completedState.data.containerId?.id
      val name = completedState.data.containerId?.value
      // The container chunk is added only when the image name and both container fields are
      // present. Otherwise nothing is appended, but the message is still finished.
      if (imageName != null && containerId != null && name != null) {
        add(ChatMessageChunk.ProjectInDockerChunk(
          project = project,
          projectDir = data.projectDir,
          devcontainer = data.devcontainerPath,
          dockerfile = data.dockerfilePath,
          imageName = imageName,
          containerName = name,
          containerId = containerId,
        ))
      }
    }

    // Existing chunks keep their order, and the container chunk goes last.
    entity.chunkedContent = innerChunks + finishedChunkedContent
    entity.meta = null
    entity.finished = true

    // A null related message or null chunk list leaves everything unchanged.
    messageWithProject?.chunkedContent = messageWithProject.chunkedContent?.map {
      if (it is ChatMessageChunk.ProjectTemplateChunk) {
        // Only the two button flags change, and copy keeps the other options.
        it.copy(options = it.options.copy(allowCreateButton = false, allowCreateInDockerButton = false))
      }
      else it
    }
  }
}
