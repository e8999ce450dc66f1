package fleet.settings.plugin

import com.jetbrains.rhizomedb.singletonOrNull
import fleet.bundles.PluginName
import fleet.bundles.PluginVersion
import fleet.kernel.plugins.AppliedPluginsConfig

/** The version of [pluginName] in the plugin configuration applied now, or null when it is not loaded. */
internal fun installedPluginVersion(pluginName: PluginName): PluginVersion? =
  singletonOrNull(AppliedPluginsConfig::class)?.pluginsConfig?.bundlesToLoad?.firstOrNull { it.name == pluginName }?.version
