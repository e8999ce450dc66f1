package fleet.frontend.code.completion

import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/**
 * A worker processing the completion request queue.
 *
 * @property pluginScope the associated plugin scope.
 */
internal class CompletionInvocationCompletionWorkersClosure1x1(private val pluginScope: PluginScope) : suspend (CoroutineScope, CompletionRequestQueueEntity) -> Unit {

  /**
   * Starts the completion request queue processing.
   *
   * @param coroutineScope not used.
   * @param requestQueue the request queue to process.
   */
  override suspend operator fun invoke(coroutineScope: CoroutineScope, requestQueue: CompletionRequestQueueEntity) {
    // The work runs in a child scope, so this call returns only when queue processing and all its
    // children have finished.
    coroutineScope(CompletionInvocationCompletionWorkersClosure1x1x1(requestQueue, pluginScope))
  }
}
