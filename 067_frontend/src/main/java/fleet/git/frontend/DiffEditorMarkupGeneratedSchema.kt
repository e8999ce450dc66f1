/*
 * Holds the DiffEditorMarkup attribute ids and creates entities that keep a reference back to this
 * schema.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class DiffEditorMarkupGeneratedSchema(val documentAttr: Long, val stateAttr: Long) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = DiffEditorMarkupGeneratedImpl(eid, initialized, this)
}
