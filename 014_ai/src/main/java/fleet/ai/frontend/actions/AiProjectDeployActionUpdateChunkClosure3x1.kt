/*
 * Marks a deploy chat message as failed inside a shared change, taking the error type and message
 * from the agent state and flagging the message finished.
 */
package fleet.ai.frontend.actions

import fleet.ai.common.ChatMessageMeta
import fleet.ai.frontend.api.agent.common.AiAgentState
import fleet.ai.frontend.api.agent.project.ProjectDeployAgent
import fleet.ai.frontend.api.internal.ChatAgentMessageEntity
import fleet.kernel.SharedChangeScope

internal class AiProjectDeployActionUpdateChunkClosure3x1(
  private val entity: ChatAgentMessageEntity,
  private val state: AiAgentState<ProjectDeployAgent.Deploy>,
) : (SharedChangeScope) -> Unit {
  override fun invoke(changeScope: SharedChangeScope) {
    // state must be an Error; any other state makes the cast throw.
    entity.meta = ChatMessageMeta.Error((state as AiAgentState.Error).type, state.message)
    entity.finished = true
  }
}
