/*
 * Exposes a sequential run node's stored attributes as properties. Each accessor reads or writes
 * one attribute of the schema passed in, and each read casts the raw stored value to the declared
 * type.
 */
package fleet.common.run.api

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.util.UID

class SequentialRunNodeEntityGeneratedImpl(
  eid: Int, initialized: Boolean, val entitySchema: SequentialRunNodeEntityGeneratedSchema
) : BaseEntity(eid, SequentialRunNodeEntity::class, initialized), SequentialRunNodeEntity {
  override val uid: UID
    get() = RTget(this, entitySchema.uidAttr) as UID

  /**
   * The interface declares `uid` read-only, so this separate setter is the only way to write it
   * through this class.
   */
  fun setUid(uid: UID): Unit = RTset(this, entitySchema.uidAttr, uid)

  override var order: Long?
    get() = RTget(this, entitySchema.orderAttr) as Long?
    set(order: Long?) = RTset(this, entitySchema.orderAttr, order)

  override var status: RunNodeStatus
    get() = RTget(this, entitySchema.statusAttr) as RunNodeStatus
    set(status: RunNodeStatus) = RTset(this, entitySchema.statusAttr, status)

  override var title: String
    get() = RTget(this, entitySchema.titleAttr) as String
    set(title: String) = RTset(this, entitySchema.titleAttr, title)

  /**
   * `nodes` has no setter here and comes back as a set of child node entities.
   */
  override val nodes: Set<RunNodeEntity>
    get() = RTget(this, entitySchema.nodesAttr) as Set<RunNodeEntity>
}
