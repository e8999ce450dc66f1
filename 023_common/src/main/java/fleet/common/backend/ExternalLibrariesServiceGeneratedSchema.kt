/*
 * Holds attribute ids resolved at registration; as entity factory, it passes itself with each
 * entity id to the generated implementation.
 */
package fleet.common.backend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class ExternalLibrariesServiceGeneratedSchema(
  val uidAttr: Long,
  val apiAttr: Long,
  val providerAttr: Long,
  val sourceOfTruthAttr: Long,
  ) : EntityFactory {
  final override fun create(eid: Int, initialized: Boolean): Entity {
    return ExternalLibrariesServiceGeneratedImpl(eid, initialized, this)
  }
}
