/*
 * Provides a reflective handle that reads and writes the pluginName of a LoadedPluginEntity, so
 * code expecting a generic mutable property can use it.
 */
package fleet.plugins.dotnet.common

import fleet.bundles.PluginName
import fleet.kernel.plugins.LoadedPluginEntity
import kotlin.jvm.internal.MutablePropertyReference1Impl

// Property reference to LoadedPluginEntity::pluginName
internal object UtilsGetDotnetUrlMetaClosure : MutablePropertyReference1Impl(
    LoadedPluginEntity::class.java,
    "pluginName",
    "getPluginName()Lfleet/bundles/PluginName;",
    0
) {
    /**
     * A receiver that is not a LoadedPluginEntity throws ClassCastException.
     */
    override fun get(receiver: Any?): Any? = (receiver as LoadedPluginEntity).pluginName

    /**
     * A value that is not a PluginName fails the cast before anything is assigned.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as LoadedPluginEntity).pluginName = value as PluginName
    }
}
