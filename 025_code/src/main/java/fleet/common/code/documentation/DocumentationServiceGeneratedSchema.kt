/*
 * Holds the four attribute ids of the documentation service entity and, as its factory, creates
 * entity objects that all share this one schema instance.
 */
package fleet.common.code.documentation

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class DocumentationServiceGeneratedSchema(uidAttr: Long, apiAttr: Long, providerAttr: Long, sourceOfTruthAttr: Long) : EntityFactory { 
  val uidAttr = uidAttr
  val apiAttr = apiAttr
  val providerAttr = providerAttr
  val sourceOfTruthAttr = sourceOfTruthAttr
  override fun create(eid: Int, initialized: Boolean): Entity {
    return DocumentationServiceGeneratedImpl(eid, initialized, this)
  }


}
