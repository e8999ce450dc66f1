/*
 * Supplies an empty plugin list as a new starting value on each call.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.plugins.smartMode.protocol.BackendPluginInfo

internal object BackendPluginsServiceViewBackendPluginsServiceViewListStateClosure : () -> List<BackendPluginInfo> {
  override fun invoke(): List<BackendPluginInfo> = emptyList()
}
