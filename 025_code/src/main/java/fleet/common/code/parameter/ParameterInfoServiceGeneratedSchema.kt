/*
 * Holds the four attribute ids and creates entities bound to itself, so each entity reads and
 * writes through these ids.
 */
package fleet.common.code.parameter

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class ParameterInfoServiceGeneratedSchema(val uidAttr: Long, val apiAttr: Long, val providerAttr: Long, val sourceOfTruthAttr: Long): EntityFactory {
  override fun `create`(eid: Int, initialized: Boolean): Entity = ParameterInfoServiceGeneratedImpl(eid, initialized, this)
}
