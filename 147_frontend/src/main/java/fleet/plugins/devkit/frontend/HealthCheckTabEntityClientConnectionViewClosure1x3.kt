package fleet.plugins.devkit.frontend

import fleet.api.NetworkDisruptionApi
import fleet.common.topology.ClientConnectionEntity
import fleet.common.topology.all
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.ui.events.HandlerScope

internal class HealthCheckTabEntityClientConnectionViewClosure1x3(
  private val pluginScope: PluginScope,
  private val client: ClientConnectionEntity,
) : (HandlerScope) -> Unit {
  override fun invoke(scope: HandlerScope) {
    // The handler returns immediately; the unban runs in a saga tied to the plugin scope.
    pluginScope.saga {
      // Kotlin's single() throws unless exactly one NetworkDisruptionApi service is present when
      // the saga runs.
      val service = all(NetworkDisruptionApi).single()
      service.api.unban(client.route)
    }
  }
}
