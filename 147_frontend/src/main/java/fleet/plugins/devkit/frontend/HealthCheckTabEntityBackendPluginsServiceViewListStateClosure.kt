package fleet.plugins.devkit.frontend

import fleet.plugins.smartMode.protocol.BackendPluginInfo

/**
 * The list starts empty until a load fills it.
 */
internal object HealthCheckTabEntityBackendPluginsServiceViewListStateClosure : () -> List<BackendPluginInfo> {
  override fun invoke(): List<BackendPluginInfo> = emptyList()
}
