/*
 * Backs each property of the run-anything entity with database storage. Every getter reads,
 * through `RTget`, the attribute whose id the schema holds and casts the result. Every setter
 * writes to that same attribute through `RTset`.
 */
package fleet.common.run.impl

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.api.codeinsight.ProtocolIcon
import fleet.protocol.run.TaskType

/**
 * `eid` names this entity in the database, and `entitySchema` supplies the attribute ids that
 * every accessor uses.
 */
class RunAnythingConfigurationEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: RunAnythingConfigurationEntityGeneratedSchema
) : BaseEntity(eid, RunAnythingConfigurationEntity::class, initialized), RunAnythingConfigurationEntity {
  override var command: String
    get() = RTget(this, entitySchema.commandAttr) as String
    set(value) = RTset(this, entitySchema.commandAttr, value)

  override var icon: ProtocolIcon
    get() = RTget(this, entitySchema.iconAttr) as ProtocolIcon
    set(value) = RTset(this, entitySchema.iconAttr, value)

  override var id: String
    get() = RTget(this, entitySchema.idAttr) as String
    set(value) = RTset(this, entitySchema.idAttr, value)

  /**
   * The cast is to a nullable type, so a null value passes through here; the other getters'
   * non-null casts would throw on null.
   */
  override var taskType: TaskType?
    get() = RTget(this, entitySchema.taskTypeAttr) as TaskType?
    set(value) = RTset(this, entitySchema.taskTypeAttr, value)

  override var title: String
    get() = RTget(this, entitySchema.titleAttr) as String
    set(value) = RTset(this, entitySchema.titleAttr, value)
}
