/*
 * Acts as the factory the registrar returns; each create call wraps the id and flag in a new
 * implementation.
 */
package fleet.frontend.editor.components

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class EditorInputFoldEntityGeneratedSchema : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return EditorInputFoldEntityGeneratedImpl(eid, initialized, this)
  }
}
