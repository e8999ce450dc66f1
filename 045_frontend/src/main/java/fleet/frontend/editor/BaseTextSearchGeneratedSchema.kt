/*
 * Creates BaseTextSearchGeneratedImpl entities, passing each one the entity id, the initialized
 * flag and this factory.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class BaseTextSearchGeneratedSchema: EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return BaseTextSearchGeneratedImpl(eid, initialized, this)
  }
}
