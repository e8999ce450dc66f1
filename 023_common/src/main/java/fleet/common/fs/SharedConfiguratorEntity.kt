/*
 * Declares a shared entity keyed by a configurator id with an optional plugin name; its companion
 * registers both attributes, indexing the id as unique.
 */
package fleet.common.fs

import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.Unique

import fleet.bundles.PluginName
import fleet.kernel.SharedEntity

interface SharedConfiguratorEntity : SharedEntity {
  @Unique
  var configuratorId: ConfiguratorId

  var pluginName: PluginName?

  companion object : Mixin<SharedConfiguratorEntity>("fleet.common.fs.SharedConfiguratorEntity", null) {
    val configuratorIdAttr = requiredValue("configuratorId", ConfiguratorId.serializer(), Indexing.UNIQUE)
    val pluginNameAttr = optionalValue("pluginName", PluginName.serializer())

    // The same attribute under a capitalized JVM name for callers using that form.
    @get:JvmName("ConfiguratorIdAttr") val ConfiguratorIdAttr get() = configuratorIdAttr
  }
}
