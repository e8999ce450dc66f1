/*
 * Defines a durable entity that stores a host id and a presentable name, read through attribute
 * delegates declared on its companion type.
 */
package fleet.plugins.misc.common.workspace

import com.jetbrains.rhizomedb.Entity

import fleet.api.HostId
import fleet.kernel.DurableEntityType

import kotlinx.serialization.builtins.serializer

data class RosettaEmulationEntity(override val eid : Int) : Entity {
  val hostId by hostIdAttr

  val presentableName by presentableNameAttr

  companion object : DurableEntityType<RosettaEmulationEntity>(RosettaEmulationEntity::class, ::RosettaEmulationEntity) {
    /**
     * Both attributes are required and serialized with the given serializers; the delegates above
     * read them for this entity's eid.
     */
    val hostIdAttr = requiredValue("hostId", HostId.serializer())

    val presentableNameAttr = requiredValue("presentableName", String.serializer())
  }
}
