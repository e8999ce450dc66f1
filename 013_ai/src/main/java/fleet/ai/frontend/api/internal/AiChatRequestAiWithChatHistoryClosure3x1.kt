/*
 * Runs the project-generation agent over a chat tab's message history. Each state the agent
 * reports is written back into the one chat message whose UID is passed to invoke.
 */
package fleet.ai.frontend.api.internal

import fleet.ai.frontend.api.agent.common.AiAgentState
import fleet.ai.frontend.api.agent.project.AiProjectGeneration
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.CoroutineScope

internal class AiChatRequestAiWithChatHistoryClosure3x1(
  private val pluginScope: PluginScope,
  private val chatTabEntity: AiAssistantTabEntity,
) : suspend (CoroutineScope, ChatMessageEntity) -> Unit {
  override suspend fun invoke(coroutineScope: CoroutineScope, message: ChatMessageEntity) {
    // The full response text is sent only once the state is Completed. Earlier states pass an
    // empty string, so their output reaches the message only through the meta provider and the
    // chunks builder built from that state.
    AiProjectGeneration.requestAgent(
      pluginScope = pluginScope,
      initialMessageHistory = chatTabEntity.chat.history(),
      updateMessage = { newState ->
        val newProject = newState.data

        updateMessageWithNewChunk(
          newMessage = if (newState is AiAgentState.Completed) newProject.fullResponse else "",
          thread = chatTabEntity.chat,
          messageUID = message.messageUID,
          messageMetaProvider = AiChatRequestAiWithChatHistoryClosure3x1x1x1(newState),
          chunksBuilder = AiChatRequestAiWithChatHistoryClosure3x1x1x2(newProject, newState, chatTabEntity)
        )
      },
    )
  }
}
