/*
 * Starts a saga in the plugin scope that removes one watch expression from the debug backend.
 */
package fleet.workspace.debug

import com.jetbrains.rhizomedb.exists
import fleet.common.topology.Service
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.protocol.debug.DebugBackendApi
import fleet.protocol.debug.DebugExpressionId
import fleet.rpc.client.durable

internal class XDebuggerWorkerSyncWatchEntitiesClosure2x1x1(
  private val pluginScope: PluginScope,
  private val backend: Service<DebugBackendApi>,
  private val expressionId: DebugExpressionId,
) : () -> Unit {
  override fun invoke() {
    saga(pluginScope) {
      durable {
        // The removal is skipped when the backend's provider entity no longer exists.
        if (backend.provider.exists()) {
          backend.api.removeExpression(expressionId)
        }
      }
    }
  }
}
