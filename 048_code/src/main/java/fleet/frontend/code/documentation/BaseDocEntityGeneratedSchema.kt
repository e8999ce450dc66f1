/*
 * Factory that turns an entity id and initialized flag into a BaseDocEntityGeneratedImpl.
 */
package fleet.frontend.code.documentation

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class BaseDocEntityGeneratedSchema : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    // Passes itself so the new instance keeps its schema.
    return BaseDocEntityGeneratedImpl(eid, initialized, this)
  }
}
