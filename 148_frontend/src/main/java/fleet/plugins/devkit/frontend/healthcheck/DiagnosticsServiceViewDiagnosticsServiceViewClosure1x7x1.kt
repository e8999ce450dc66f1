/*
 * A button handler that, on each invocation, starts a saga in the plugin scope to call the
 * backend's throwException diagnostic.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.api.DiagnosticsApi
import fleet.common.topology.Service
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.ui.events.HandlerScope

internal class DiagnosticsServiceViewDiagnosticsServiceViewClosure1x7x1(private val pluginScope: PluginScope, private val diagnosticsService: Service<DiagnosticsApi>) : (HandlerScope) -> Unit {
  override operator fun invoke(buttonScope: HandlerScope) {
    // The RPC is a suspending call, so it runs inside the saga because invoke itself is not
    // suspend; buttonScope is never used.
    pluginScope.saga {
      diagnosticsRpcCall(diagnosticsService) { api -> api.throwException() }
    }
  }
}
