/*
 * Factory that creates a HackyRenamerEntityImplGeneratedImpl for each entity id and passes itself
 * in as that instance's schema.
 */
package fleet.frontend.code.rename

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class HackyRenamerEntityImplGeneratedSchema() : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return HackyRenamerEntityImplGeneratedImpl(eid, initialized, this)
  }
}
