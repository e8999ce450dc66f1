/*
 * Keeps the attribute ids found during registration, and creates each entity instance with itself
 * passed in, so instances can use those ids.
 */
package fleet.plugins.smartMode.common

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class BackendIndexingStatusServiceGeneratedSchema(
  val uidAttr: Long,
  val apiAttr: Long,
  val legacyProviderAttr: Long,
  val sourceOfTruthAttr: Long,
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity =
    BackendIndexingStatusServiceGeneratedImpl(eid, initialized, this)
}
