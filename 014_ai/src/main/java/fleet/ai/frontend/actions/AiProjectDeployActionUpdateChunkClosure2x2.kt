/*
 * Applies one progress step to a deploy chat message inside a shared change. It appends the new
 * progress text as a markdown chunk, stores the agent's current project and the container id in
 * the message data, and marks the message as in progress.
 */
package fleet.ai.frontend.actions

import fleet.ai.common.ChatMessageMeta
import fleet.ai.frontend.api.agent.common.AiAgentState
import fleet.ai.frontend.api.agent.project.ProjectDeployAgent
import fleet.ai.frontend.api.internal.AiAgentData
import fleet.ai.frontend.api.internal.ChatAgentMessageEntity
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.kernel.SharedChangeScope

internal class AiProjectDeployActionUpdateChunkClosure2x2(
  private val prevProgress: String,
  private val progressText: String,
  private val entity: ChatAgentMessageEntity,
  private val data: AiAgentData.AiProjectData,
  private val state: AiAgentState<ProjectDeployAgent.Deploy>,
  private val containerId: String,
) : (SharedChangeScope) -> Unit {
  override fun invoke(changeScope: SharedChangeScope) {
    // Only append a chunk when the progress text actually changed
    if (prevProgress != progressText) {
      entity.addChunk(ChatMessageChunk.Text.Markdown(progressText))
    }
    // Precondition: state must be InProgress with Deploy data. Any other state makes these casts
    // throw.
    val deployState = run {
      val inProgress = state as AiAgentState.InProgress
      inProgress.data as ProjectDeployAgent.Deploy
    }
    entity.data = data.copy(project = deployState.project, containerId = containerId)
    entity.meta = ChatMessageMeta.InProgress(progressText, true)
  }
}
