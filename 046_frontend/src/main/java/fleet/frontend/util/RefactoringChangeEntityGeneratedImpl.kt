/*
 * Implements RefactoringChangeEntity as a rhizomedb entity with no backing fields. Each getter
 * reads its attribute from the store through RTget using the handle in entitySchema and casts the
 * result. Each setter writes the new value through RTset.
 */
package fleet.frontend.util

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.api.workspace.document.UndoApi

/**
 * The eid, the initialized flag and the entity class are passed to BaseEntity. entitySchema
 * supplies one attribute handle per property.
 */
class RefactoringChangeEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: RefactoringChangeEntityGeneratedSchema) : BaseEntity(eid, RefactoringChangeEntity::class, initialized), RefactoringChangeEntity {
  override var globalUndoLogRef: Long
    get() = (RTget(this, entitySchema.globalUndoLogRefAttr) as Number).toLong()
    set(value: Long) {
      RTset(this, entitySchema.globalUndoLogRefAttr, value)
    }
  override var problems: List<String>
    get() = RTget(this, entitySchema.problemsAttr) as List<String>
    set(value: List<String>) {
      RTset(this, entitySchema.problemsAttr, value)
    }
  override var stats: UndoApi.GlobalCommandStats
    get() = RTget(this, entitySchema.statsAttr) as UndoApi.GlobalCommandStats
    set(value: UndoApi.GlobalCommandStats) {
      RTset(this, entitySchema.statsAttr, value)
    }
  override var captionP: String
    get() = RTget(this, entitySchema.captionPAttr) as String
    set(value: String) {
      RTset(this, entitySchema.captionPAttr, value)
    }
  override var changeDescription: String
    get() = RTget(this, entitySchema.changeDescriptionAttr) as String
    set(value: String) {
      RTset(this, entitySchema.changeDescriptionAttr, value)
    }
}
