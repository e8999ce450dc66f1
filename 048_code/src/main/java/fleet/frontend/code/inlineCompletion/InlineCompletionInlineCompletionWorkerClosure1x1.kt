/*
 * Watches every inline completion entity through a reactive query, mapping each one with a closure
 * that holds the plugin scope, and applies one change transaction for each resulting entity and
 * show flag.
 */
package fleet.frontend.code.inlineCompletion

import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.rete.collect
import fleet.kernel.rete.each
import fleet.kernel.rete.map
import fleet.util.async.catching
import kotlinx.coroutines.CoroutineScope

class InlineCompletionInlineCompletionWorkerClosure1x1(private val pluginScope: PluginScope) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val query = InlineCompletionEntity.each().map(InlineCompletionInlineCompletionWorkerClosure1x1x1(pluginScope))
    query.collect { (inlineCompletion, shouldShow) ->
      catching {
        change(InlineCompletionInlineCompletionWorkerClosure1x1x2x1x1(shouldShow, inlineCompletion))
      }.onFailure { e ->
        logger.error(e)
      }
    }
  }
}
