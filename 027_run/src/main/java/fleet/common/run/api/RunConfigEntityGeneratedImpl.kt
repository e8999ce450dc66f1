/*
 * Maps each RunConfigEntity property onto a database attribute. Getters go through RTget and
 * setters through RTset, each keyed by an attribute id from the schema object that created this
 * instance, so values live in the database rather than in fields.
 */
package fleet.common.run.api

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.protocol.run.TaskType
import fleet.util.UID

class RunConfigEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: RunConfigEntityGeneratedSchema,
) : BaseEntity(eid, RunConfigEntity::class, initialized), RunConfigEntity {
  override var name: String
    get() = RTget(entitySchema.nameAttr)
    set(value) { RTset(entitySchema.nameAttr, value) }

  override var navigationKey: String?
    get() = RTget(entitySchema.navigationKeyAttr)
    set(value) { RTset(entitySchema.navigationKeyAttr, value) }

  /**
   * Read-only here, because no setter is generated for nodes.
   */
  override val nodes: Set<RunNodeEntity>
    get() = RTget(entitySchema.nodesAttr)

  override var type: TaskType
    get() = RTget(entitySchema.typeAttr)
    set(value) { RTset(entitySchema.typeAttr, value) }

  override var uid: UID
    get() = RTget(entitySchema.uidAttr)
    set(value) { RTset(entitySchema.uidAttr, value) }
}
