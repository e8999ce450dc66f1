/*
 * Backs the ProviderConnectionEntity interface with database storage. Each property getter and
 * setter reads or writes one attribute through RTget or RTset, using the attribute ids held by the
 * ProviderConnectionEntityGeneratedSchema that created the instance.
 */
package fleet.common.topology

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.util.UID

internal class ProviderConnectionEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: ProviderConnectionEntityGeneratedSchema) : BaseEntity(eid, ProviderConnectionEntity::class, initialized), ProviderConnectionEntity {
  override var uid: UID get() {
    // The cast assumes the stored value is a UID, so a value of another type fails here with
    // ClassCastException.
    return RTget(this, entitySchema.uidAttr) as UID
  }

  set(v) {
    RTset(this, entitySchema.uidAttr, v)
  }

  override var route: UID get() {
    return RTget(this, entitySchema.routeAttr) as UID
  }

  set(v) {
    RTset(this, entitySchema.routeAttr, v)
  }

  override var socketId: SocketId get() {
    return RTget(this, entitySchema.socketIdAttr) as SocketId
  }

  set(v) {
    RTset(this, entitySchema.socketIdAttr, v)
  }
}
