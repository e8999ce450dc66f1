/*
 * Implements the sequential run node entity by routing every property through the database.
 * Getters read, and setters write, the attribute whose id the schema holds, and the stored value
 * is cast to the declared type. The five attribute ids all come from the single schema object
 * passed in.
 */
package fleet.common.run.api

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.util.UID

class SequentialRunNodeEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: SequentialRunNodeEntityGeneratedSchema
) : BaseEntity(eid, SequentialRunNodeEntity::class, initialized), SequentialRunNodeEntity {
  override var uid: UID
    get() {
      return RTget(this, entitySchema.uidAttr) as UID
    }
    set(value) {
      RTset(this, entitySchema.uidAttr, value)
    }
  override var order: Long?
    get() {
      // The cast is nullable, so a null stored order reads as null instead of failing.
      return (RTget(this, entitySchema.orderAttr) as Long?)
    }
    set(value) {
      RTset(this, entitySchema.orderAttr, value)
    }
  override var status: RunNodeStatus
    get() {
      return RTget(this, entitySchema.statusAttr) as RunNodeStatus
    }
    set(value) {
      RTset(this, entitySchema.statusAttr, value)
    }
  override var title: String
    get() {
      return RTget(this, entitySchema.titleAttr) as String
    }
    set(value) {
      RTset(this, entitySchema.titleAttr, value)
    }
  /**
   * There is no setter, so the child set cannot be replaced through this property.
   */
  override val nodes: Set<RunNodeEntity>
    get() {
      return RTget(this, entitySchema.nodesAttr) as Set<RunNodeEntity>
    }
}
