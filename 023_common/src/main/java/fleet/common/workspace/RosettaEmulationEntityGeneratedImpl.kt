/*
 * Entity instance for RosettaEmulationEntity whose properties read and write stored attributes
 * through RTget and RTset. Each property uses a numeric attribute id held by its schema, and uid
 * comes from the inherited durable identity.
 */
package fleet.common.workspace

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.api.HostId
import fleet.util.UID

class RosettaEmulationEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: RosettaEmulationEntityGeneratedSchema,
) : BaseEntity(eid, RosettaEmulationEntity::class, initialized), RosettaEmulationEntity {
  /**
   * The getter casts to a non-null UID, so if RTget returns null the cast throws.
   */
  override var uid: UID
    get() = RTget(this, entitySchema.uidAttr) as fleet.util.UID
    set(value) {
      RTset(this, entitySchema.uidAttr, value)
    }

  override var hostId: HostId
    get() = RTget(this, entitySchema.hostIdAttr) as fleet.api.HostId
    set(value) {
      RTset(this, entitySchema.hostIdAttr, value)
    }

  override var presentableName: String
    get() = RTget(this, entitySchema.presentableNameAttr) as kotlin.String
    set(value) {
      RTset(this, entitySchema.presentableNameAttr, value)
    }
}
