package fleet.frontend.code.completion

import fleet.common.document.EditorEntity
import fleet.kernel.plugins.PluginScope
import fleet.util.async.catching
import kotlinx.coroutines.flow.FlowCollector

/**
 * Receives requests from the completion queue and processes them, logging any failure.
 *
 * @property editor the associated editor where the completion will be shown.
 * @property pluginScope the associated plugin scope.
 */
internal class CompletionRequestCollector(
    private val editor: EditorEntity,
    private val pluginScope: PluginScope
) : FlowCollector<CompletionQueueRequest>
{
  /**
   * A request is handled only after the previous emit returns, so requests for one editor run in
   * order.
   */
  override suspend fun emit(request: CompletionQueueRequest) {
    // A failure is logged instead of rethrown, so one failed request does not end collection of
    // later ones.
    catching(ConsumeCompletionRequest(request, editor, pluginScope))
        .onFailure { failure ->
          CompletionSessionEntity.logger.error(failure) {
            "CompletionRequestQueueEntity: processing request $request, failed"
          }
        }
  }
}
