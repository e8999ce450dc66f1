/*
 * Builds the starting plugin set by merging the bundled set, read from a descriptor path in the
 * coroutine context, with an optional extra set.
 */
package fleet.common.plugins

import fleet.bundles.PluginSet
import fleet.dock.api.DockPaths
import fleet.dock.connectors.DockPathKeys
import fleet.preferences.fleetProperty
import java.nio.file.Path
import kotlin.coroutines.coroutineContext

suspend fun bundledPluginSet(): PluginSet {
  // Throws IllegalArgumentException if the context lacks DockPaths or the path is null.
  val bundledPluginWithInfoJson = requireNotNull(coroutineContext[DockPaths]?.let {
    it.getPath(DockPathKeys.defaultBundlesDescriptorsPath)
  }) { "bundled bundles file is not found" }

  val bundledPluginSetFromApp = requireNotNull(pluginSetFromPath(bundledPluginWithInfoJson)) { "bundled plugin set not found in $bundledPluginWithInfoJson" }
  // An unset property or unreadable path falls back to an empty set.
  val additionalPluginSet = fleetProperty("fleet.custom.repository.path")?.let { pathToPluginSet ->
    pluginSetFromPath(Path.of(pathToPluginSet))
  } ?: PluginSet( emptySet(), emptySet())

  return bundledPluginSetFromApp.union(additionalPluginSet)

}

/**
 * Unions each field, so duplicate entries appear once.
 */
fun PluginSet.union(additionalPluginSet: PluginSet)= PluginSet(shipVersions = shipVersions.union(additionalPluginSet.shipVersions), plugins = plugins.union(additionalPluginSet.plugins))

@JvmName("unionOf")
fun union(a: PluginSet, b: PluginSet): PluginSet = a.union(b)
