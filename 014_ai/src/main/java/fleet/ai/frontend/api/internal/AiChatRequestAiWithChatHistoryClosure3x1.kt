/*
 * Starts project generation for a chat tab, passing the chat's uid and full history, and streams
 * each agent state into the given message as a project template chunk.
 */
package fleet.ai.frontend.api.internal

import fleet.ai.frontend.api.agent.common.AiAgentState
import fleet.ai.frontend.api.agent.project.AiProjectGeneration
import fleet.common.ai.AiProject
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.CoroutineScope

internal class AiChatRequestAiWithChatHistoryClosure3x1(
  private val pluginScope: PluginScope,
  private val chatTabEntity: AiAssistantTabEntity,
) : suspend (CoroutineScope, ChatMessageEntity) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, message: ChatMessageEntity) {
    AiProjectGeneration.requestAgent(
      pluginScope,
      chatTabEntity.chat.uid,
      AiReports.Project,
      chatTabEntity.chat.history()
    ) { state: AiAgentState<AiProject> ->
      val projectOutput = state.data
      // Text is appended only once the agent reaches Completed; earlier states add an empty delta,
      // so the chunk refreshes without the text growing.
      val delta = if (state is AiAgentState.Completed) projectOutput.fullResponse else ""
      updateMessageWithNewChunk(delta, message, AiChatRequestAiWithChatHistoryClosure3x1x1x1(state)) { _, _ ->
        listOf(
          ChatMessageChunk.ProjectTemplateChunk(
            projectOutput,
            createOptions(state, AiChatRequestAiWithChatHistoryClosure3x1x1x2x1(chatTabEntity))
          )
        )
      }
    }
  }
}
