/*
 * A singleton KMutableProperty1 that delegates all its members to LoadedPluginEntity::pluginName.
 */
package fleet.marine.frontend

import fleet.bundles.PluginName
import fleet.kernel.plugins.LoadedPluginEntity
import kotlin.reflect.KMutableProperty1

internal object MarineToolTerminalVersionClosure :
  KMutableProperty1<LoadedPluginEntity, PluginName> by LoadedPluginEntity::pluginName
