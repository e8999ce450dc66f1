/*
 * Worker body for a completion session that runs the session's restart-event consumption inside
 * durable, passing along the plugin scope captured at construction.
 */
package fleet.frontend.code.completion

import fleet.kernel.plugins.PluginScope
import fleet.rpc.client.durable
import kotlinx.coroutines.CoroutineScope

internal class CompletionInvocationCompletionWorkersClosure2x1(val pluginScope: PluginScope) :
  suspend (CoroutineScope, CompletionSessionEntity) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, completionSessionEntity: CompletionSessionEntity) {
    durable { completionSessionEntity.consumeRestartCompletionEvents(pluginScope) }
  }
}
