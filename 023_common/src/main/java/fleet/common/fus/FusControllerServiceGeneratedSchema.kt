/*
 * Carries four attribute ids and serves as the entity factory, handing each created entity its id,
 * initialized flag and this schema.
 */
package fleet.common.fus

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class FusControllerServiceGeneratedSchema(
    val uidAttr: Long,
    val apiAttr: Long,
    val providerAttr: Long,
    val sourceOfTruthAttr: Long,
) : EntityFactory {
    override fun create(eid: Int, initialized: Boolean): Entity {
        return FusControllerServiceGeneratedImpl(eid, initialized, this)
    }
}
