package fleet.plugins.misc.common.workspace

import com.jetbrains.rhizomedb.Entity

import fleet.api.HostId
import fleet.kernel.DurableEntityType

import kotlinx.serialization.builtins.serializer

/**
 * Each instance is a handle over entity id eid; both attributes are required, so every stored
 * entity carries a host id and a display name.
 */
data class RosettaEmulationEntity(override val eid : Int) : Entity {
  val hostId by HostIdAttr

  val presentableName by PresentableNameAttr

  companion object : DurableEntityType<RosettaEmulationEntity>(RosettaEmulationEntity::class, ::RosettaEmulationEntity) {
    val HostIdAttr = requiredValue("hostId", HostId.serializer())

    val PresentableNameAttr = requiredValue("presentableName", String.serializer())
  }
}
