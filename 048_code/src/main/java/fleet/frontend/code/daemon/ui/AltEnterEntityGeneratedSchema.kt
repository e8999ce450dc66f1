/*
 * Factory that turns an entity id into an AltEnterEntityGeneratedImpl and passes itself in as that
 * entity's schema.
 */
package fleet.frontend.code.daemon.ui

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class AltEnterEntityGeneratedSchema() : EntityFactory {
    override fun create(eid: Int, initialized: Boolean): Entity = AltEnterEntityGeneratedImpl(eid, initialized, this)
}
