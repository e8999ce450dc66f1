/*
 * Defines a durable entity type with one required, indexed ConfiguratorId attribute, read through
 * the configuratorId property.
 */
package fleet.plugins.smartMode.common

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing

import fleet.common.fs.ConfiguratorId
import fleet.kernel.DurableEntityType

data class PromptOpeningProjectEntity(override val eid: Int) : Entity {
  val configuratorId: ConfiguratorId by ConfiguratorIdAttr

  companion object : DurableEntityType<PromptOpeningProjectEntity>(PromptOpeningProjectEntity::class, ::PromptOpeningProjectEntity) {
    /**
     * A second handle on the same attribute, whose JVM getter is named getConfiguratorIdAttribute.
     */
    @get:JvmName("getConfiguratorIdAttribute") val configuratorIdAttr get() = ConfiguratorIdAttr
    val ConfiguratorIdAttr = requiredValue("configuratorId", ConfiguratorId.serializer(), Indexing.INDEXED)
  }
}
