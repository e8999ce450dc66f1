/*
 * Holds the four attribute ids resolved during schema registration and passes itself to every
 * UndoServiceGeneratedImpl it creates, so all those entities share the same ids.
 */
package fleet.common.undo

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class UndoServiceGeneratedSchema(val uidAttr: Long, val apiAttr: Long, val providerAttr: Long, val sourceOfTruthAttr: Long) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return UndoServiceGeneratedImpl(eid, initialized, this)
  }
}
