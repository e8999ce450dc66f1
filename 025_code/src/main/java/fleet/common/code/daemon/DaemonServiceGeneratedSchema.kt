/*
 * Holds the four attribute ids and serves as the factory for DaemonServiceGeneratedImpl, passing
 * itself so each entity reads its properties by these ids.
 */
package fleet.common.code.daemon

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class DaemonServiceGeneratedSchema(val uidAttr: Long, val apiAttr: Long, val providerAttr: Long, val sourceOfTruthAttr: Long): EntityFactory {
    override fun create(eid: Int, initialized: Boolean): Entity {
        return DaemonServiceGeneratedImpl(eid = eid, initialized = initialized, entitySchema = this)
    }
}
