/*
 * Maps each RunNodeEntity property onto a database attribute, reading through RTget and writing
 * through RTset with ids from the schema that created the instance.
 */
package fleet.common.run.api

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.util.UID

class RunNodeEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: RunNodeEntityGeneratedSchema,
) : BaseEntity(eid, RunNodeEntity::class, initialized), RunNodeEntity {
  override var order: Long?
    get() = RTget(entitySchema.orderAttr)
    set(value) { RTset(entitySchema.orderAttr, value) }

  override var status: RunNodeStatus
    get() = RTget(entitySchema.statusAttr)
    set(value) { RTset(entitySchema.statusAttr, value) }

  override var title: String
    get() = RTget(entitySchema.titleAttr)
    set(value) { RTset(entitySchema.titleAttr, value) }

  /**
   * RunNodeEntity does not declare uid itself, so this override comes from one of its supertypes.
   */
  override var uid: UID
    get() = RTget(entitySchema.uidAttr)
    set(value) { RTset(entitySchema.uidAttr, value) }
}
