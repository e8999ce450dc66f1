/*
 * Drains one editor's completion request queue by handing each request from its channel to a
 * per-request closure run under catching; a failure is logged and the loop moves on.
 */
package fleet.frontend.code.completion

import fleet.kernel.plugins.PluginScope
import fleet.rpc.client.durable
import fleet.util.async.catching
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.consumeAsFlow

internal class CompletionInvocationCompletionWorkersClosure1x1(private val pluginScope: PluginScope) :
  suspend (CoroutineScope, CompletionRequestQueueEntity) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, queue: CompletionRequestQueueEntity) {
    durable {
      val editor = queue.editor
      // Collection ends only when the channel is closed; the editor is read once before the loop
      // starts.
      queue.channel.consumeAsFlow().collect { request ->
        catching(CompletionInvocationCompletionWorkersRequestConsumingResultClosure1x1x1x1x1(request, editor, pluginScope)).onFailure { error ->
          CompletionSessionEntity.logger.error(error) { "CompletionRequestQueueEntity: processing request $request, failed" }
        }
      }
    }
  }
}
