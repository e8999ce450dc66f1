/*
 * Reports a finished exchange from the builders filled for each event, so it is only complete
 * after every event has been appended. It counts response tokens, logs the response time and the
 * token budget, and passes the prompt and both counts into a kernel change. It then logs a
 * chat-query event with the last request, the response text and the duration.
 */
package fleet.ai.frontend.api.internal

import ai.grazie.model.llm.chat.v5.LLMChatMessage
import ai.grazie.model.nlp.encoder.TokenCounter

import fleet.ai.common.Prompt
import fleet.ai.frontend.reporting.AiPromptReports
import fleet.common.logVararg
import fleet.dock.connectors.fus.FieldValue
import fleet.frontend.actions.ActionsReports
import fleet.kernel.change
import fleet.util.UID

import kotlin.time.TimeSource

import kotlinx.coroutines.flow.FlowCollector

internal class ProtocolCallLLMWithFunctionsClosure4(
    private val tokenizer: TokenCounter,
    private val response: StringBuilder,
    private val reporter: AiReports.AiReporter?,
    private val sessionId: UID,
    private val start: TimeSource.Monotonic.ValueTimeMark,
    private val llmMessages: List<LLMChatMessage>,
    private val responseText: StringBuilder,
    private val requestTokens: Int,
    private val prompt: Prompt
) : suspend (FlowCollector<in AiStreamEvent>, Throwable?) -> Unit {
  override suspend fun invoke(collector: FlowCollector<in AiStreamEvent>, cause: Throwable?) {
    val t = response.toString()
    // Tokens are counted on the toString form of the events, not on the asString text kept in
    // responseText.
    val responseTokens = tokenizer.count(t)
    reporter?.logResponseReceived(sessionId, responseTokens, start.elapsedNow().inWholeMilliseconds)
    if (logger.isInfoEnabled) {
      logger.info("AI service budget: " + requestTokens + " request tokens, " + responseTokens + " response tokens")
    }
    change(ProtocolCallLLMWithFunctionsClosure4x2(prompt, requestTokens, responseTokens))
    // The request field holds only the last message's content, or null when llmMessages is empty.
    // The duration is read again here, so it can be slightly larger than the one reported above.
    AiPromptReports.chatQueryEvent.logVararg(
      FieldValue(AiPromptReports.requestField, llmMessages.lastOrNull()?.content),
      FieldValue(AiPromptReports.responseField, responseText.toString()),
      FieldValue(AiPromptReports.isQAServiceField, false),
      FieldValue(ActionsReports.FieldsDescriptor.durationField, start.elapsedNow().inWholeMilliseconds)
    )
  }
}
