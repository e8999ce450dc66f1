package fleet.common.plugins

import fleet.kernel.plugins.LoadedPluginEntity
import fleet.kernel.plugins.PluginSource
import kotlin.jvm.internal.MutablePropertyReference1Impl

// Property reference to LoadedPluginEntity::pluginSource
internal object ShipUpdatingCurrentShipBuildDateClosure1x1 : MutablePropertyReference1Impl(
  LoadedPluginEntity::class.java, "pluginSource", "getPluginSource()Lfleet/kernel/plugins/PluginSource;", 0
) {
  /**
   * Receiver must be a LoadedPluginEntity, otherwise ClassCastException; reads pluginSource
   * directly.
   */
  override fun get(receiver: Any?): Any? = (receiver as LoadedPluginEntity).pluginSource

  /**
   * Value must be a non-null PluginSource; null or another type throws ClassCastException.
   */
  override fun set(receiver: Any?, value: Any?) {
    (receiver as LoadedPluginEntity).pluginSource = value as PluginSource
  }
}
