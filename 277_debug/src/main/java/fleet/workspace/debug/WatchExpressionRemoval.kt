/*
 * Supplies a callback that launches a saga in the plugin scope to remove one expression from the
 * debug backend.
 */
package fleet.workspace.debug

import com.jetbrains.rhizomedb.exists
import fleet.common.topology.Service
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.protocol.debug.DebugBackendApi
import fleet.protocol.debug.DebugExpressionId
import fleet.rpc.client.durable

class WatchExpressionRemoval(
  private val pluginScope: PluginScope,
  private val backend: Service<DebugBackendApi>,
  private val expressionId: DebugExpressionId
) : () -> Unit {
  override fun invoke() {
    pluginScope.saga {
      durable {
        // The remove call is skipped when the backend's provider entity no longer exists in the
        // database.
        if (backend.provider.exists()) {
          backend.api.removeExpression(expressionId)
        }
      }
    }
  }
}
