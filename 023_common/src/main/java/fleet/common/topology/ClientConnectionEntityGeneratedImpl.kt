/*
 * Implements ClientConnectionEntity by sending each property read and write through RTget and
 * RTset, using the attribute ids held by the schema object it is given. The entity id and
 * initialized flag go straight to BaseEntity, and reads cast the stored value back to the declared
 * type.
 */
package fleet.common.topology

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.util.UID

class ClientConnectionEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: ClientConnectionEntityGeneratedSchema,
) : BaseEntity(eid, ClientConnectionEntity::class, initialized), ClientConnectionEntity {
  /**
   * uid is inherited from DurableEntity, and its attribute id is resolved in the registrar through
   * DurableEntity::uid.
   */
  override var uid: UID
    get() = RTget(this, entitySchema.uidAttr) as UID
    set(value) {
      RTset(this, entitySchema.uidAttr, value)
    }

  override var presentableName: String?
    get() = RTget(this, entitySchema.presentableNameAttr) as String?
    set(value) {
      RTset(this, entitySchema.presentableNameAttr, value)
    }

  override var route: UID
    get() = RTget(this, entitySchema.routeAttr) as UID
    set(value) {
      RTset(this, entitySchema.routeAttr, value)
    }

  override var socketId: SocketId?
    get() = RTget(this, entitySchema.socketIdAttr) as SocketId?
    set(value) {
      RTset(this, entitySchema.socketIdAttr, value)
    }
}
