/*
 * Factory that creates HackyRenamerEntityGeneratedImpl instances, passing through the entity id,
 * the initialized flag and itself.
 */
package fleet.frontend.actions

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class HackyRenamerEntityGeneratedSchema : EntityFactory {
  override fun create(
    eid: Int,
    initialized: Boolean,
  ): Entity =
    HackyRenamerEntityGeneratedImpl(eid, initialized, this)
}
