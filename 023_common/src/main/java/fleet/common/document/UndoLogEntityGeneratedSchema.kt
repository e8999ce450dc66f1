/*
 * Holds the six resolved UndoLogEntity attribute ids. As the EntityFactory, it creates each entity
 * as an UndoLogEntityGeneratedImpl that receives this schema.
 */
package fleet.common.document

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class UndoLogEntityGeneratedSchema(
  val uidAttr: Long,
  val authorAttr: Long,
  val editLogEntityAttr: Long,
  val openForMergeAttr: Long,
  val undoBaseOperationCacheAttr: Long,
  val undoStackAttr: Long
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = UndoLogEntityGeneratedImpl(eid, initialized, this)
}
