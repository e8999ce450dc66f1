/*
 * Carries a task identifier and its parameters as one chat message in the conversation.
 */
package fleet.ai.frontend.api.internal

import ai.grazie.model.task.exec.TaskParameters
import ai.grazie.model.task.id.TaskID
import kotlinx.serialization.Serializable

/**
 * Task message
 */
@Serializable
public data class AiChatTaskMessage(
  val id: TaskID,
  val parameters: TaskParameters,
) : AiChatMessage {

  /**
   * Set in the class body, not the constructor, so callers cannot pass a different role.
   */
  override val role: AiChatRole = AiChatRole.Task

}
