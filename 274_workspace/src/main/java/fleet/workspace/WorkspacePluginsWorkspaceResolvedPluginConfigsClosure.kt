/*
 * Returns the stored resolved plugin config paired with a request to reload every plugin. It
 * returns null when there is no entity, no config, or a config from another ship version.
 */
package fleet.workspace

import fleet.bundles.ResolvedPluginsConfig
import fleet.common.plugins.WorkspaceResolvedPluginsConfigEntity
import fleet.common.plugins.currentShipPluginVersion
import fleet.kernel.plugins.PluginReloadRequest

internal object WorkspacePluginsWorkspaceResolvedPluginConfigsClosure : () -> Pair<ResolvedPluginsConfig, Set<PluginReloadRequest>>? {
  override fun invoke(): Pair<ResolvedPluginsConfig, Set<PluginReloadRequest>>? =
    WorkspaceResolvedPluginsConfigEntity.singleOrNull()?.
      resolvedPluginsConfig?.
      let { when(it.shipVersion == currentShipPluginVersion()) {
        true -> it
        // A config saved under a different ship plugin version is dropped, so callers never reuse
        // a stale config.
        false -> null
      } }?.let {
        it to PluginReloadRequest.all()
      }
}
