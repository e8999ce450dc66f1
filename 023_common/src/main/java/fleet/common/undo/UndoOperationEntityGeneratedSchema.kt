/*
 * Holds the attribute id for each UndoOperationEntity property. As the entity factory, it builds
 * implementations bound to itself for a given entity id.
 */
package fleet.common.undo

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class UndoOperationEntityGeneratedSchema(val redoAttr: Long, val serializerAttr: Long, val typeAttr: Long, val undoAttr: Long) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return UndoOperationEntityGeneratedImpl(eid, initialized, this)
  }
}
