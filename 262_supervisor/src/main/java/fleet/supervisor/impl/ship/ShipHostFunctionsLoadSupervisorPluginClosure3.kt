/*
 * A property reference to the mutable pluginName property of LoadedPluginEntity, whose get and set
 * cast the untyped receiver and value to their concrete types.
 */
package fleet.supervisor.impl.ship

import fleet.bundles.PluginName
import fleet.kernel.plugins.LoadedPluginEntity
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object ShipHostFunctionsLoadSupervisorPluginClosure3 : MutablePropertyReference1Impl(LoadedPluginEntity::class.java, "pluginName", "getPluginName()Lfleet/bundles/PluginName;", 0) {
  /**
   * Throws ClassCastException if the receiver is not a LoadedPluginEntity.
   */
  override fun get(`receiver`: Any?): Any? {
    return (`receiver` as LoadedPluginEntity).pluginName
  }

  override fun set(`receiver`: Any?, `value`: Any?) {
    (`receiver` as LoadedPluginEntity).pluginName = `value` as PluginName
  }
}
