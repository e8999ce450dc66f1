/*
 * Holds the six attribute ids found at registration and, as the entity factory, wraps each entity
 * id in an implementation that shares those ids.
 */
package fleet.common

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class SyntheticWatchServiceGeneratedSchema(val uidAttr: Long, val apiAttr: Long, val providerAttr: Long, val sourceOfTruthAttr: Long, val osAttr: Long, val servingHostAttr: Long) : EntityFactory {
    override fun create(eid: Int, initialized: Boolean): Entity {
        return SyntheticWatchServiceGeneratedImpl(eid, initialized, this)
    }
}
