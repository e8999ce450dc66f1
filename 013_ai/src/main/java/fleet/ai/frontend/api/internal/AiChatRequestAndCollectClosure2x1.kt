/*
 * Builds a function-calling prompt from the chat history and the tools collected for the visible
 * message. It then streams the LLM reply into a RequestAndCollectCollector, which writes the reply
 * into that message. The scope argument is not used.
 */
package fleet.ai.frontend.api.internal

import ai.grazie.api.gateway.client.SuspendableAPIGatewayClient
import ai.grazie.model.llm.chat.v5.LLMChatMessage

import fleet.ai.common.prompt
import fleet.ai.common.prompts.actionsSmartLlmModel

import kotlinx.coroutines.CoroutineScope

  internal class AiChatRequestAndCollectClosure2x1(private val assistantTabEntity: AiAssistantTabEntity, private val history: List<LLMChatMessage>, private val client: SuspendableAPIGatewayClient, private val chat: AiChatEntity): suspend (CoroutineScope, ChatMessageEntity) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, visibleMessage: ChatMessageEntity) {
      val source = assistantTabEntity.chat.source
      val actionsSmartLlmModel = actionsSmartLlmModel
      val chatFunctions = collectChatFunctions(client, chat, visibleMessage)
      val prompt = prompt(
        model = actionsSmartLlmModel,
        history = history,
        tools = chatFunctions,
        builder = RequestAndCollectPromptBuilder
      )
      // The reporter is tagged with the source of the tab's chat. The same source goes to the
      // collector, so a tool-free retry reports the same way.
      client.callLLMWithFunctions(prompt, chat.uid, reporter = AiReports.Chat(source))
        .collect(RequestAndCollectCollector(client, prompt, chat, source, visibleMessage))
    }
  }
