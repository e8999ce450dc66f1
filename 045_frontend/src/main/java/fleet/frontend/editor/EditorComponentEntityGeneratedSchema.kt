/*
 * Creates EditorComponentEntityGeneratedImpl entities from an entity id and the initialized flag,
 * handing each one this factory.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class EditorComponentEntityGeneratedSchema: EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return EditorComponentEntityGeneratedImpl(eid, initialized, this)
  }
}
