/*
 * Defines a durable entity, identified by its eid, that holds one required UID in statusUid,
 * stored under a uniquely indexed attribute.
 */
package fleet.mercury.common.entities

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing

import fleet.kernel.DurableEntityType
import fleet.util.UID

data class SimulatorUpdateStatusEntity(override val eid: Int) : Entity {
  val statusUid: UID by StatusUidAttr

  companion object : DurableEntityType<SimulatorUpdateStatusEntity>(SimulatorUpdateStatusEntity::class, ::SimulatorUpdateStatusEntity) {
    /**
     * Java callers see this getter as getStatusUidAttribute, and it returns the same attribute as
     * StatusUidAttr.
     */
    @get:JvmName("getStatusUidAttribute") val statusUidAttr get() = StatusUidAttr
    val StatusUidAttr = requiredValue("statusUid", UID.serializer(), Indexing.UNIQUE)
  }
}
