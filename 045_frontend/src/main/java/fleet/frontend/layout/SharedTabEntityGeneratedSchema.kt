/*
 * Builds every entity as a SharedTabEntityGeneratedImpl, passing on the eid, the initialized flag
 * and this factory.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class SharedTabEntityGeneratedSchema : EntityFactory {

    override fun create(eid: Int, initialized: Boolean): Entity {
      return SharedTabEntityGeneratedImpl(eid, initialized, this)
    }

}
