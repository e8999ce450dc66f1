/*
 * Applies one in-progress deploy update to a chat agent message within a shared change: it may add
 * a Markdown chunk, then refreshes the message's data and sets its loading status.
 */
package fleet.ai.frontend.actions

import fleet.ai.common.ChatMessageMeta
import fleet.ai.frontend.api.agent.common.AiAgentState
import fleet.ai.frontend.api.agent.project.AiAgentProjectInDockerLocal
import fleet.ai.frontend.api.internal.AiAgentData
import fleet.ai.frontend.api.internal.ChatAgentMessageEntity
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.kernel.SharedChangeScope

internal class AiProjectInDockerActionUpdateChunkClosure2x2(
  private val prevProgress: String,
  private val progressText: String,
  private val entity: ChatAgentMessageEntity,
  private val data: AiAgentData.AiProjectData,
  private val state: AiAgentState<AiAgentProjectInDockerLocal.Deploy>,
  private val containerId: String?,
) : (SharedChangeScope) -> Unit {
  override fun invoke(scope: SharedChangeScope) {
    // A chunk is appended only when the text changes, so two updates that both carry the same
    // progress text add just one chunk.
    if (prevProgress != progressText) {
      entity.chunkedContent += ChatMessageChunk.Text.Markdown(progressText)
    }

    // The cast requires state to be AiAgentState.InProgress, and any other state throws
    // ClassCastException here.
    entity.data = data.copy(
      project = (state as AiAgentState.InProgress<AiAgentProjectInDockerLocal.Deploy>).data.project,
      containerId = containerId
    )

    entity.meta = ChatMessageMeta.InProgress(progressText, loading = true)
  }
}
