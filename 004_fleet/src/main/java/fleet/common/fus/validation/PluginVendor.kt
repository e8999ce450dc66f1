/*
 * Tells whether a plugin name belongs to a JetBrains-vendor bundle in the workspace's resolved
 * plugin config, and returns false when no config entity exists.
 */
package fleet.common.fus.validation

import fleet.bundles.PluginName
import fleet.bundles.PluginVendor
import fleet.bundles.getVendorType
import fleet.common.plugins.WorkspaceResolvedPluginsConfigEntity

fun PluginName.isJBPlugin(): Boolean {
  val cfg = WorkspaceResolvedPluginsConfigEntity.singleOrNull()?.resolvedPluginsConfig ?: return false
  return cfg.bundlesToLoad
    .firstOrNull { it.name == this }
    .let {
      getVendorType(it) == PluginVendor.JetBrains
    }
}
