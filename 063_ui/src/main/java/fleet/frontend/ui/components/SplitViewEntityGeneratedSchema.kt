/*
 * Factory that builds SplitViewEntityGeneratedImpl instances from an entity id and an
 * initialization flag, passing itself in as their schema.
 */
package fleet.frontend.ui.components

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class SplitViewEntityGeneratedSchema() : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = SplitViewEntityGeneratedImpl(eid, initialized, this)
}
