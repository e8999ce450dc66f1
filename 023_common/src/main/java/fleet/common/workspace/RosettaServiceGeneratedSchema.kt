/*
 * Holds the four attribute ids passed in by the registrar and, as an entity factory, builds
 * RosettaServiceGeneratedImpl entities that share this schema.
 */
package fleet.common.workspace

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class RosettaServiceGeneratedSchema(
  val uidAttr: Long,
  val apiAttr: Long,
  val providerAttr: Long,
  val sourceOfTruthAttr: Long,
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return RosettaServiceGeneratedImpl(eid, initialized, this)
  }
}
