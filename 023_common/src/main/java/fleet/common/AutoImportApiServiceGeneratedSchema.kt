/*
 * Holds the four attribute ids for AutoImportApiService. As its entity factory, it builds
 * implementation instances that read and write through those ids.
 */
package fleet.common

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class AutoImportApiServiceGeneratedSchema(
  val uidAttr: Long,
  val apiAttr: Long,
  val providerAttr: Long,
  val sourceOfTruthAttr: Long,
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = AutoImportApiServiceGeneratedImpl(eid, initialized, this)
}
