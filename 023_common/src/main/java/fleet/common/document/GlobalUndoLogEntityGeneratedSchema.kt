package fleet.common.document

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

/**
 * Holds the attribute ids for every GlobalUndoLogEntity property, uid included.
 */
class GlobalUndoLogEntityGeneratedSchema(
  val uidAttr: Long,
  val affectedDocumentsAttr: Long,
  val authorAttr: Long
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity =
    GlobalUndoLogEntityGeneratedImpl(eid, initialized, this)
}
