/*
 * Finishes a function-calling chat exchange by counting the response tokens, sending the token
 * count and elapsed time to the optional reporter, logging the token budget, and recording the
 * request and response counts through a kernel change. It then logs a chat query event with the
 * last prompt message and the full response text. Both builders are read only when invoke runs, so
 * they must already hold the whole text by then.
 */
package fleet.ai.frontend.api.internal

import ai.grazie.model.nlp.encoder.TokenCounter
import fleet.ai.common.Prompt
import fleet.ai.frontend.reporting.AiPromptReports
import fleet.common.logVararg
import fleet.dock.connectors.fus.FieldValue
import fleet.frontend.actions.ActionsReports
import fleet.kernel.change
import fleet.util.UID
import kotlinx.coroutines.flow.FlowCollector
import kotlin.time.TimeSource

internal class ProtocolCallLLMWithFunctionsClosure4(
  private val tokenizer: TokenCounter,
  private val response: StringBuilder,
  private val reporter: AiReports.AiReporter?,
  private val sessionId: UID,
  private val start: TimeSource.Monotonic.ValueTimeMark,
  private val prompt: Prompt,
  private val responseText: StringBuilder,
  private val requestTokens: Int
) : suspend (FlowCollector<AiStreamEvent>, Throwable?) -> Unit {
  override suspend fun invoke(collector: FlowCollector<AiStreamEvent>, cause: Throwable?) {
    // Only response is tokenized; responseText is used just for the event's response field.
    val responseTokens = tokenizer.count(response.toString())
    reporter?.logResponseReceived(sessionId, responseTokens, start.elapsedNow().inWholeMilliseconds)
    if (logger.isInfoEnabled) {
      logger.info("AI service budget: $requestTokens request tokens, $responseTokens response tokens")
    }
    change(ProtocolCallLLMWithFunctionsClosure4x2(prompt, requestTokens, responseTokens))
    // report the chat query event
    with(AiPromptReports) {
      // Elapsed time is read again here, so the event's duration can be slightly larger than the
      // reported one; with no prompt messages the request field is null.
      chatQueryEvent.logVararg(
        FieldValue(requestField, prompt.messages.lastOrNull()?.content),
        FieldValue(responseField, responseText.toString()),
        FieldValue(isQAServiceField, false),
        FieldValue(ActionsReports.FieldsDescriptor.durationField, start.elapsedNow().inWholeMilliseconds))
    }
  }
}
