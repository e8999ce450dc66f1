/*
 * Runs when an AI task's event stream completes, with or without a cause. It counts tokens in the
 * accumulated response and reports them, with the elapsed time, through the optional reporter. It
 * then logs a chat query event that pairs the task's last text message with the response text and
 * duration.
 */
package fleet.ai.frontend.api.internal

import ai.grazie.model.nlp.encoder.TokenCounter
import ai.grazie.model.task.library.v2.chat.TasksChatTextMessage
import fleet.ai.frontend.reporting.AiPromptReports
import fleet.common.logVararg
import fleet.dock.connectors.fus.FieldValue
import fleet.frontend.actions.ActionsReports
import fleet.util.UID
import kotlinx.coroutines.flow.FlowCollector

internal class ProtocolCallTaskClosure4(
  private val tokenizer: TokenCounter,
  private val response: StringBuilder,
  private val reporter: AiReports.AiReporter?,
  private val sessionId: UID,
  private val start: kotlin.time.TimeSource.Monotonic.ValueTimeMark,
  private val task: AiTask,
  private val responseText: java.lang.StringBuilder,
) : suspend (FlowCollector<AiStreamEvent>, Throwable?) -> Unit {
  override suspend fun invoke(collector: FlowCollector<AiStreamEvent>, cause: Throwable?) {
    // The count covers only what had been appended before completion, and an empty buffer is still
    // counted.
    val tokens = tokenizer.count(response.toString())
    // A null reporter skips only this report; the log event below is still sent.
    reporter?.logResponseReceived(sessionId, tokens, start.elapsedNow().inWholeMilliseconds)
    // This is null when there are no messages or the last one is not a text message, and the
    // request field is then logged as null.
    val lastMessage = task.messages.lastOrNull() as? TasksChatTextMessage
    logVararg(
      AiPromptReports.chatQueryEvent,
      FieldValue(AiPromptReports.requestField, lastMessage?.content),
      FieldValue(AiPromptReports.responseField, responseText.toString()),
      FieldValue(AiPromptReports.isQAServiceField, false),
      FieldValue(ActionsReports.FieldsDescriptor.durationField, start.elapsedNow().inWholeMilliseconds),
    )
  }
}
