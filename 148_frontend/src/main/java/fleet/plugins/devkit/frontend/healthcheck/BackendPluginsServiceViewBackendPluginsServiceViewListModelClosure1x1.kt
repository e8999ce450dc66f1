/*
 * Returns the plugin's inner id string for a list item and ignores the read scope it is given.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.plugins.smartMode.protocol.BackendPluginInfo

import elnovia.ReadScope

internal object BackendPluginsServiceViewBackendPluginsServiceViewListModelClosure1x1 : Function2<ReadScope, BackendPluginInfo, String>
{
  override fun invoke(rc: ReadScope, item: BackendPluginInfo): String = item.id.id
}
