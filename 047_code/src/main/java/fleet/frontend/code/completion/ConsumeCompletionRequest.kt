package fleet.frontend.code.completion

import fleet.common.document.EditorEntity
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.CoroutineScope

/**
 * Processes a single request from the completion queue for the given editor.
 *
 * @property request the completion request to process.
 * @property editor the associated editor where the completion will be shown.
 * @property pluginScope the associated plugin scope.
 */
internal class ConsumeCompletionRequest(
    private val request: CompletionQueueRequest,
    private val editor: EditorEntity,
    private val pluginScope: PluginScope
) : suspend (CoroutineScope) -> Unit
{
  // Every request, whatever its kind, is traced before dispatch, so ignored requests still show up
  // in the log.
  override suspend fun invoke(coroutineScope: CoroutineScope) {
    CompletionSessionEntity.logger.trace {
      "CompletionRequestQueueEntity: processing request $request"
    }
    // The when is exhaustive over the request kinds. Cancel is a singleton and is matched by
    // equality, not by type.
    when (request) {
      is CompletionQueueRequest.Schedule -> {
        processScheduleCompletionRequest(editor, request, pluginScope)
      }
      is CompletionQueueRequest.OpenPrefilled -> {
        processOpenPrefilledCompletionRequest(editor, request, pluginScope)
      }
      CompletionQueueRequest.CancelOngoingCompletion -> {
        // Cancel starts no new session; it only ends the one that is running, if there is one.
        suspendingKillPreviousCompletionIfApplicable(editor)
      }
    }
  }
}
