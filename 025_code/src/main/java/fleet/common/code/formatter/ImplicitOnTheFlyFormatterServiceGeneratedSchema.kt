/*
 * Holds the four attribute ids and acts as the factory that builds an entity implementation bound
 * to this schema for each entity id.
 */
package fleet.common.code.formatter

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class ImplicitOnTheFlyFormatterServiceGeneratedSchema(val uidAttr: Long, val apiAttr: Long, val providerAttr: Long, val sourceOfTruthAttr: Long) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = ImplicitOnTheFlyFormatterServiceGeneratedImpl(eid, initialized, this)
}
