package fleet.plugins.devkit.frontend.healthcheck

import fleet.api.DiagnosticsApi
import fleet.common.topology.Service
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.ui.events.HandlerScope

/** The handler returns at once; the cache invalidation runs in a saga of the plugin scope. */
internal class DiagnosticsServiceViewDiagnosticsServiceViewClosure1x7x2(
  private val pluginScope: PluginScope,
  private val diagnosticsService: Service<DiagnosticsApi>,
) : (HandlerScope) -> Unit {
  override fun invoke(handlerScope: HandlerScope) {
    pluginScope.saga(body = DiagnosticsServiceViewDiagnosticsServiceViewClosure1x7x2x1(diagnosticsService))
  }
}
