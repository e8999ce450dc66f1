/*
 * Gives DebugConsoleCopyOutputEntity a concrete entity whose properties read and write database
 * attributes by the ids held in its schema object. The registrar finds those ids, and the schema's
 * create builds each instance.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.common.run.api.RunNodeEntity
import fleet.util.UID

class DebugConsoleCopyOutputEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: DebugConsoleCopyOutputEntityGeneratedSchema) : BaseEntity(eid, DebugConsoleCopyOutputEntity::class, initialized), 
  DebugConsoleCopyOutputEntity {
  /**
   * The getter casts whatever RTget returns, so an absent or differently typed value fails at the
   * cast instead of yielding null.
   */
  override var runNodeEntity: RunNodeEntity
  get() = RTget(this, entitySchema.runNodeEntityAttr) as RunNodeEntity
  set(value) {
    RTset(this, entitySchema.runNodeEntityAttr, value)
  }
  override var uid: UID
  get() = RTget(this, entitySchema.uidAttr) as UID
  set(value) {
    RTset(this, entitySchema.uidAttr, value)
  }
}
