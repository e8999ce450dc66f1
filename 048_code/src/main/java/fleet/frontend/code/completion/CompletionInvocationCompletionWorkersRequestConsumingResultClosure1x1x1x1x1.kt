/*
 * Processes one queued completion request for an editor by dispatching on its kind. It either
 * cancels the ongoing completion, schedules a new completion, or opens a prefilled one.
 */
package fleet.frontend.code.completion

import fleet.common.document.EditorEntity
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.CoroutineScope

internal class CompletionInvocationCompletionWorkersRequestConsumingResultClosure1x1x1x1x1(
  private val request: CompletionQueueRequest,
  private val editor: EditorEntity,
  private val pluginScope: PluginScope,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    CompletionSessionEntity.logger.trace { "CompletionRequestQueueEntity: processing request $request" }
    // Only the schedule and prefilled handlers receive the plugin scope and the request itself.
    // Cancellation needs just the editor.
    when (request) {
      CompletionQueueRequest.CancelOngoingCompletion -> {
        suspendingKillPreviousCompletionIfApplicable(editor)
      }
      is CompletionQueueRequest.Schedule -> {
        processScheduleCompletionRequest(editor, request, pluginScope)
      }
      is CompletionQueueRequest.OpenPrefilled -> {
        processOpenPrefilledCompletionRequest(editor, request, pluginScope)
      }
    }
  }
}
