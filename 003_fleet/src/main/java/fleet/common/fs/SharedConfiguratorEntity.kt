/*
 * Durable database entity storing a required configurator ID and an optional plugin name, each
 * read through an attribute declared on its companion entity type.
 */
package fleet.common.fs

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import fleet.bundles.PluginName
import fleet.kernel.DurableEntityType

data class SharedConfiguratorEntity(override val eid: EID) : Entity{

  val configuratorId: ConfiguratorId by ConfiguratorIdAttr

  val pluginName: PluginName? by PluginNameAttr

  companion object : DurableEntityType<SharedConfiguratorEntity>(SharedConfiguratorEntity::class, ::SharedConfiguratorEntity) {
    /**
     * Required and uniquely indexed, so every entity has a configurator ID and no two share one.
     */
    val ConfiguratorIdAttr = requiredValue("configuratorId", ConfiguratorId.serializer(), Indexing.UNIQUE)
    val PluginNameAttr = optionalValue("pluginName", PluginName.serializer())
  }
}
