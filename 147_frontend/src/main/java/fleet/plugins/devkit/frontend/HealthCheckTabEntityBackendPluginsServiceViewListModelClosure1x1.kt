/*
 * Maps each backend plugin to its id.id string, ignoring the read scope it receives.
 */
package fleet.plugins.devkit.frontend

import fleet.plugins.smartMode.protocol.BackendPluginInfo

import elnovia.ReadScope

internal object HealthCheckTabEntityBackendPluginsServiceViewListModelClosure1x1 : (ReadScope, BackendPluginInfo) -> String {
  override fun invoke(listModel: ReadScope, item: BackendPluginInfo): String = item.id.id
}
