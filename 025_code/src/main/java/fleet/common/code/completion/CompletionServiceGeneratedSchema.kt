/*
 * Holds the four attribute ids and acts as the factory that builds completion service entities
 * bound to them.
 */
package fleet.common.code.completion

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class CompletionServiceGeneratedSchema(val uidAttr: Long, val apiAttr: Long, val providerAttr: Long, val sourceOfTruthAttr: Long): EntityFactory {
    override fun create(eid: Int, initialized: Boolean): Entity {
        return CompletionServiceGeneratedImpl(eid, initialized, this)
    }
}
