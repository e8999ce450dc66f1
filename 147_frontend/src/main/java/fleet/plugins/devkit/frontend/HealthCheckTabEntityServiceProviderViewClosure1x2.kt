/*
 * Click handler that starts a saga in the plugin scope and bans the provider's route through the
 * network disruption API.
 */
package fleet.plugins.devkit.frontend

import fleet.api.NetworkDisruptionApi
import fleet.common.topology.LegacyServiceProviderEntity
import fleet.common.topology.all
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

import elnovia.ui.events.HandlerScope

internal class HealthCheckTabEntityServiceProviderViewClosure1x2(private val pluginScope: PluginScope, private val provider: LegacyServiceProviderEntity
    ) : Function1<HandlerScope, Unit> {
  override operator fun invoke(`$recv`: HandlerScope) {
    pluginScope.saga {
      // single() requires exactly one NetworkDisruptionApi entry; with none or with several, it
      // throws inside the saga.
      val api: NetworkDisruptionApi = NetworkDisruptionApi.Companion.all().single().api
      api.ban(provider.route)
    }
  }
}
