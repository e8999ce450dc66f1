/*
 * Gives generic property code a handle that gets and sets the pluginName of a LoadedPluginEntity
 * by casting the untyped receiver.
 */
package fleet.plugins.dotnet.common

import fleet.bundles.PluginName
import fleet.kernel.plugins.LoadedPluginEntity
import kotlin.jvm.internal.MutablePropertyReference1Impl

// Property reference to LoadedPluginEntity::pluginName
internal object UtilsGetVersionMetaClosure : MutablePropertyReference1Impl(
    LoadedPluginEntity::class.java,
    "pluginName",
    "getPluginName()Lfleet/bundles/PluginName;",
    0
) {
    /**
     * Any other receiver type throws ClassCastException rather than returning null.
     */
    override fun get(receiver: Any?): Any? = (receiver as LoadedPluginEntity).pluginName

    /**
     * A non-PluginName value throws at the cast, leaving the entity unchanged.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as LoadedPluginEntity).pluginName = value as PluginName
    }
}
