/*
 * Marks a chat agent message as failed after an agent error by copying the error type and message
 * into its meta and setting it finished.
 */
package fleet.ai.frontend.actions

import fleet.ai.common.ChatMessageMeta
import fleet.ai.frontend.api.agent.common.AiAgentState
import fleet.ai.frontend.api.agent.project.AiAgentProjectInDockerLocal
import fleet.ai.frontend.api.internal.ChatAgentMessageEntity
import fleet.kernel.SharedChangeScope

internal class AiProjectInDockerActionUpdateChunkClosure3x1(
  private val entity: ChatAgentMessageEntity,
  private val state: AiAgentState<AiAgentProjectInDockerLocal.Deploy>
) : (SharedChangeScope) -> Unit {
  override fun invoke(scope: SharedChangeScope) {
    // state must be an AiAgentState.Error, or this cast throws.
    val errMessage = state as AiAgentState.Error
    entity.meta = ChatMessageMeta.Error(errMessage.type, errMessage.message)
    entity.finished = true
  }
}
