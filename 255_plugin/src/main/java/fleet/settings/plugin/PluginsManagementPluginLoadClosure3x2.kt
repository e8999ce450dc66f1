/*
 * Property reference that reads plugin from a LoadedPluginEntity; get casts its receiver, so any
 * other receiver throws ClassCastException.
 */
package fleet.settings.plugin

import fleet.kernel.plugins.LoadedPluginEntity
import kotlin.jvm.internal.PropertyReference1Impl

internal object PluginsManagementPluginLoadClosure3x2
  : PropertyReference1Impl(LoadedPluginEntity::class.java, "plugin", "getPlugin()Lfleet/bundles/PluginDescriptor;", 0)
{
  override fun get(receiver: Any?): Any? {
    return (receiver as LoadedPluginEntity).plugin
  }
}
