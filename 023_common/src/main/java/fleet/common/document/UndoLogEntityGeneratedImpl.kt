/*
 * Backs UndoLogEntity at run time, keeping no field values of its own. Each property getter reads
 * through RTget and each setter writes through RTset, using the matching attribute from the schema
 * passed in. The getter casts the stored value to the declared type. BaseEntity receives the
 * entity id, the UndoLogEntity interface class and the initialized flag.
 */
package fleet.common.document

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

class UndoLogEntityGeneratedImpl(eid: Int, initialized: Boolean, entitySchema: UndoLogEntityGeneratedSchema) : BaseEntity(eid, fleet.common.document.UndoLogEntity::class, initialized),
  UndoLogEntity {
  val entitySchema: fleet.common.document.UndoLogEntityGeneratedSchema = entitySchema
  override var uid: fleet.util.UID
    get() = RTget(this, entitySchema.uidAttr) as fleet.util.UID
    set(value) {
      RTset(this, entitySchema.uidAttr, value)
    }
  override var author: fleet.common.user.UserEntity
    get() = RTget(this, entitySchema.authorAttr) as fleet.common.user.UserEntity
    set(value) {
      RTset(this, entitySchema.authorAttr, value)
    }
  override var editLogEntity: fleet.common.document.EditLogEntity
    get() = RTget(this, entitySchema.editLogEntityAttr) as fleet.common.document.EditLogEntity
    set(value) {
      RTset(this, entitySchema.editLogEntityAttr, value)
    }
  override var openForMerge: Boolean
    get() = RTget(this, entitySchema.openForMergeAttr) as Boolean
    set(value) {
      RTset(this, entitySchema.openForMergeAttr, value)
    }
  override var undoBaseOperationCache: andel.undo.CompositionCache?
    get() = RTget(this, entitySchema.undoBaseOperationCacheAttr) as andel.undo.CompositionCache?
    set(value) {
      RTset(this, entitySchema.undoBaseOperationCacheAttr, value)
    }
  /**
   * The cast is unchecked because generic types are erased at run time, so the element type of the
   * stored list is not verified here.
   */
  override var undoStack: fleet.util.bifurcan.List<andel.undo.DocumentUndoGroup>
    get() = RTget(this, entitySchema.undoStackAttr) as fleet.util.bifurcan.List<andel.undo.DocumentUndoGroup>
    set(value) {
      RTset(this, entitySchema.undoStackAttr, value)
    }
}
