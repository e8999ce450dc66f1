package fleet.kernel.plugins

import com.jetbrains.rhizomedb.entities
import fleet.bundles.PluginDescriptor
import fleet.bundles.PluginVersion
import java.util.concurrent.ConcurrentHashMap

private val recordedDescriptors = ConcurrentHashMap<String, PluginDescriptor>()

/** Remembers [descriptor] as the descriptor of the loaded plugin of its name (for bundles loaded outside the applied config). */
fun recordLoadedPluginDescriptor(descriptor: PluginDescriptor) {
  recordedDescriptors[descriptor.name.name] = descriptor
}

/** The descriptor of this plugin: the recorded one, else the one of its name in the applied plugins configuration. */
val LoadedPluginEntity.descriptor: PluginDescriptor?
  get() = recordedDescriptors[pluginName.name]
          ?: AppliedPluginsConfig.singleOrNull()?.pluginsConfig?.bundlesToLoad?.firstOrNull { it.name == pluginName }

/** The version of this plugin, for a plugin that a layer loaded from its classes the version of the layer's plugin (the ship
 *  or bundle it is part of); fails when its descriptor is unknown. */
val LoadedPluginEntity.pluginVersion: PluginVersion
  get() = requireNotNull(descriptor ?: entities(PluginLayerEntity.contributionsAttr, this).firstOrNull()?.plugin?.descriptor) {
    "no descriptor for loaded plugin $pluginName"
  }.version
