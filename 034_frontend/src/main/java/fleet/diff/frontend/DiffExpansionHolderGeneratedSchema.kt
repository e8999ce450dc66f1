/*
 * Holds the three attribute ids resolved at registration and builds entities that read and write
 * through them.
 */
package fleet.diff.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class DiffExpansionHolderGeneratedSchema(val documentAttr: Long, val editorAttr: Long, val expandedAttr: Long) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = DiffExpansionHolderGeneratedImpl(eid = eid, initialized = initialized, entitySchema = this)
}
