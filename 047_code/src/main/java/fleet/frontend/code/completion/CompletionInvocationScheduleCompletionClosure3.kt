/*
 * Binds the requested completion offset to the editor's document, looks up the completion session
 * tied to the editor, and puts a Schedule request on the queue entity's channel. An ongoing
 * sub-session that is not an auto-popup overrides the requested auto-popup flag with false. A send
 * that fails is logged as a warning and then dropped.
 */
package fleet.frontend.code.completion

import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.impl.lookupImpl

import fleet.common.document.EditorEntity

import kotlinx.coroutines.CoroutineScope

internal class CompletionInvocationScheduleCompletionClosure3(
  private val completionOffset: CompletionOffset,
  private val editor: EditorEntity,
  private val autoPopup: Boolean,
  private val smart: Boolean,
  private val forceRestart: Boolean,
  private val queue: CompletionRequestQueueEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The offset is bound before the lookup, so the request that is queued carries an offset
    // captured on the editor's document.
    val capturedCompletionOffset = completionOffset.bindToDocument(editor)

    // at most one completion session may belong to the editor
    val currentAutopopupProperty = CompletionInvocationScheduleCompletionCurrentAutopopupClosure3x1
    // Zero matches leave single null, and a second match throws before single is overwritten, so
    // the error message names both matches.
    var single: Any? = null
    var found = false
    for (element in lookupImpl(DbContext.threadBound.impl, currentAutopopupProperty, editor, CompletionSessionEntity::class)) {
      if (found) {
        throw IllegalArgumentException("Collection contains more than one matching element: $single, $element  searched prop $currentAutopopupProperty and value $editor")
      }
      single = element
      found = true
    }

    // A missing session or a missing subSession yields null, which keeps the flag the caller asked
    // for.
    val currentAutopopup = (single as CompletionSessionEntity?)?.subSession?.autoPopup
    // An explicit popup stays explicit: with current false and requested true the result is false,
    // while a null or true current value passes the requested flag through.
    val updatedAutoPopup =
      when (currentAutopopup) {
        null -> autoPopup
        false -> false
        true -> autoPopup
      }

    val schedule = CompletionQueueRequest.Schedule(capturedCompletionOffset, smart, updatedAutoPopup, forceRestart)
    // trySend never suspends; if the channel is full or closed it returns a failed result instead
    // of waiting.
    val channelResult = queue.channel.trySend(schedule)
    if (channelResult.isSuccess) {
      if (CompletionSessionEntity.logger.isTraceEnabled) {
        CompletionSessionEntity.logger.trace("Scheduled completion invocation: $schedule")
      }
    }
    else {
      if (CompletionSessionEntity.logger.isWarnEnabled) {
        CompletionSessionEntity.logger.warn("Could not schedule completion invocation on offset ${capturedCompletionOffset.offset}: $channelResult")
      }
    }
  }
}
