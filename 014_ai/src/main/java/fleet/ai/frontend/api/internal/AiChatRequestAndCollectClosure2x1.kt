/*
 * Runs one streamed chat request for a visible message and applies each streamed event to that
 * message. It first gathers the functions available to the tab, then collects the event flow from
 * callGrazie. Message events update the visible message. Function calls and their responses are
 * written through change. Hitting the function-call limit reissues the same request with no tools,
 * and its filtered events go into the same message.
 */
package fleet.ai.frontend.api.internal

import ai.grazie.api.gateway.client.SuspendableAPIGatewayClient

import fleet.ai.frontend.api.AiChatType
import fleet.kernel.change
import fleet.util.UID

import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.CoroutineScope

internal class AiChatRequestAndCollectClosure2x1(
  private val client: SuspendableAPIGatewayClient,
  private val aiTab: AiAssistantTabEntity,
  private val chatType: AiChatType,
  private val history: List<AiChatMessage>,
  private val sessionId: UID,
  private val reporter: AiReports.Chat,
  private val chat: AiChatEntity,
) : suspend (CoroutineScope, ChatMessageEntity) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, visibleMessage: ChatMessageEntity) {
    // Shared by the call and response handlers, so a response can reach the chunk built for the
    // function call before it.
    val lastFunctionChunk = AtomicReference<ChatMessageChunk?>()
    val tools = collectChatFunctions(
      client = client,
      aiTab = aiTab,
      visibleMessage = visibleMessage
    )
    // History, session and reporter are the same in both requests, so the retry below differs only
    // in its empty tool list.
    callGrazie(
      chatType = chatType,
      history = history,
      sessionId = sessionId,
      reporter = reporter,
      client = client,
      tools = tools
    )
      .collect { event ->
        when (event) {
          is AiStreamEvent.AiMessage -> {
            updateMessageWithNewChunk(event.message, visibleMessage)
          }

          is AiStreamEvent.AiExceededLimitOfFunctionCalls -> {
            // Too many function calls: ask again without any functions
            AiChatRequestAndCollectEmitInlinedFilterIsInstanceClosure2x1x1x1(
              callGrazie(
                chatType = chatType,
                history = history,
                sessionId = sessionId,
                reporter = reporter,
                client = client,
                tools = emptyList()
              )
            ).collect(AiChatRequestAndCollectClosure2x1x1x1(visibleMessage))
          }

          is AiStreamEvent.AiFunctionEvent -> when (event) {
            is AiStreamEvent.AiFunctionEvent.AiFunctionCall -> {
              // Set before change runs, so both the call closure and any later response closure
              // see this chunk.
              lastFunctionChunk.set(event.buildChunkForFunction())
              change(AiChatRequestAndCollectClosure2x1x1x2(event, chat, lastFunctionChunk, visibleMessage))
            }

            is AiStreamEvent.AiFunctionEvent.AiFunctionResponse -> {
              // A response with a null result is dropped and leaves the message as it was.
              if (event.result != null) {
                change(AiChatRequestAndCollectClosure2x1x1x3(event, chat, visibleMessage, lastFunctionChunk))
              }
            }
          }
        }
      }
  }
}
