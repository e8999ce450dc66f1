/*
 * Holds the four attribute ids found by DocumentServiceGeneratedRegistrar and, as the entity
 * factory, builds DocumentServiceGeneratedImpl instances that read and write through them.
 */
package fleet.common

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class DocumentServiceGeneratedSchema(
    val uidAttr: Long,
    val apiAttr: Long,
    val providerAttr: Long,
    val sourceOfTruthAttr: Long
) : EntityFactory {
    override fun create(eid: Int, initialized: Boolean): Entity {
        return DocumentServiceGeneratedImpl(eid, initialized, this)
    }
}
