/*
 * Acts as the factory the registrar returns; each create call wraps the id and flag in a new
 * implementation.
 */
package fleet.frontend.editor.components

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class EditorInterlineEntityGeneratedSchema : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return EditorInterlineEntityGeneratedImpl(eid, initialized, this)
  }
}
