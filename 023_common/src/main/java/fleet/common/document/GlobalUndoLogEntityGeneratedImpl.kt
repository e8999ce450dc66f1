/*
 * Each property is stored in the database rather than in a field. Reads go through RTget and
 * writes through RTset, using the attribute handles held in entitySchema.
 */
package fleet.common.document

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.common.user.UserEntity
import fleet.util.UID
import fleet.util.bifurcan.List

class GlobalUndoLogEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  entitySchema: GlobalUndoLogEntityGeneratedSchema
) : BaseEntity(eid, GlobalUndoLogEntity::class, initialized), GlobalUndoLogEntity {
  var entitySchema: GlobalUndoLogEntityGeneratedSchema = entitySchema
    private set

  override var uid: UID
    get() = RTget(this, entitySchema.uidAttr) as UID
    set(value) {
      RTset(this, entitySchema.uidAttr, value)
    }

  override var affectedDocuments: List<GlobalUndoGroup>
    get() = RTget(this, entitySchema.affectedDocumentsAttr) as List<GlobalUndoGroup>
    set(value) {
      RTset(this, entitySchema.affectedDocumentsAttr, value)
    }

  override var author: UserEntity
    get() = RTget(this, entitySchema.authorAttr) as UserEntity
    set(value) {
      RTset(this, entitySchema.authorAttr, value)
    }
}
