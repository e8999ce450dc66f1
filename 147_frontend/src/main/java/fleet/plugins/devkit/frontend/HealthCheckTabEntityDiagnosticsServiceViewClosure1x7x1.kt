/*
 * Handles a UI event by starting a saga in the plugin scope that tells the diagnostics service,
 * through its RPC, to throw an exception; the handler scope argument goes unused.
 */
package fleet.plugins.devkit.frontend

import fleet.common.topology.ServiceEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.plugins.smartMode.common.DiagnosticsService
import elnovia.ui.events.HandlerScope

internal class HealthCheckTabEntityDiagnosticsServiceViewClosure1x7x1(
  private val pluginScope: PluginScope,
  private val diagnosticsService: DiagnosticsService,
) : (HandlerScope) -> Unit {
  override fun invoke(handlerScope: HandlerScope) {
    saga(pluginScope) {
      diagnosticsService.diagnosticsRpcCall {
        it.throwException()
      }
    }
  }
}
