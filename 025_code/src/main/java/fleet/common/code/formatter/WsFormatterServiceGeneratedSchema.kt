/*
 * Holds the four attribute ids an entity needs and, as its factory, creates entities that all
 * share this one schema instance.
 */
package fleet.common.code.formatter

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class WsFormatterServiceGeneratedSchema(val uidAttr: Long, val apiAttr: Long, val providerAttr: Long, val sourceOfTruthAttr: Long) : EntityFactory {
    override fun create(eid: Int, initialized: Boolean): Entity = WsFormatterServiceGeneratedImpl(eid, initialized, this)
}
