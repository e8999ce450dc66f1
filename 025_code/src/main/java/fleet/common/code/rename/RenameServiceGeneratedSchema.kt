/*
 * Holds the four attribute ids of the rename service entity and serves as the factory that creates
 * its entity objects.
 */
package fleet.common.code.rename

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class RenameServiceGeneratedSchema(
  val uidAttr: Long,
  val apiAttr: Long,
  val providerAttr: Long,
  val sourceOfTruthAttr: Long
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = RenameServiceGeneratedImpl(eid =
      eid, initialized = initialized, entitySchema = this)
}
