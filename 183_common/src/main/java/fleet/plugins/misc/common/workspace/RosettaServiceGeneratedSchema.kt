/*
 * Holds the four attribute ids and, for each entity id, creates an implementation that receives
 * this schema so its properties can find their attributes.
 */
package fleet.plugins.misc.common.workspace

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class RosettaServiceGeneratedSchema(val uidAttr: Long, val apiAttr: Long, val providerAttr: Long, val sourceOfTruthAttr: Long) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = RosettaServiceGeneratedImpl(eid, initialized, this)
}
