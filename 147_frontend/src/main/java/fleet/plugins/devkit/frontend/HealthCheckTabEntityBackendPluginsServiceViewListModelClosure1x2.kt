package fleet.plugins.devkit.frontend

import fleet.plugins.smartMode.protocol.BackendPluginInfo
import elnovia.ReadScope

/**
 * The secondary text of one plugin row: its version, or nothing when the backend reports none.
 */
internal object HealthCheckTabEntityBackendPluginsServiceViewListModelClosure1x2 : (ReadScope, BackendPluginInfo) -> String? {
  override fun invoke(listModel: ReadScope, item: BackendPluginInfo): String? = item.version
}
