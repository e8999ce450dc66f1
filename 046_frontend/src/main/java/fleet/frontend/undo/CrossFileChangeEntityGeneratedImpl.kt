/*
 * Implements the entity's stored properties by reading and writing attributes of the given schema
 * through RTget and RTset on this entity. Each getter casts the stored value to the property's
 * declared type.
 */
package fleet.frontend.undo

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.api.workspace.document.UndoApi

class CrossFileChangeEntityGeneratedImpl : BaseEntity, CrossFileChangeEntity {
  /**
   * The schema passed here supplies the attribute handles that every accessor below uses.
   */
  constructor(eid: Int, initialized: Boolean, entitySchema: CrossFileChangeEntityGeneratedSchema) : super(eid, CrossFileChangeEntity::class, initialized) {
    this.entitySchema = entitySchema
  }
  var entitySchema: CrossFileChangeEntityGeneratedSchema
    private set

  override var globalUndoLogRef: Long
    get() = RTget(this, entitySchema.globalUndoLogRefAttr) as Long
    set(v) { RTset(this, entitySchema.globalUndoLogRefAttr, v) }

  override var problems: List<String>
    get() = RTget(this, entitySchema.problemsAttr) as List<String>
    set(v) { RTset(this, entitySchema.problemsAttr, v) }

  override var stats: UndoApi.GlobalCommandStats
    get() = RTget(this, entitySchema.statsAttr) as UndoApi.GlobalCommandStats
    set(v) { RTset(this, entitySchema.statsAttr, v) }
}
