/*
 * Holds the four attribute ids that the entity accessors use, and creates each entity by handing
 * it this schema.
 */
package fleet.common

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class BuildProgressServiceGeneratedSchema(
  val uidAttr: Long,
  val apiAttr: Long,
  val providerAttr: Long,
  val sourceOfTruthAttr: Long
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = BuildProgressServiceGeneratedImpl(eid, initialized, this)
}
