/*
 * A factory that turns entity ids into package service instances sharing these attribute ids.
 */
package fleet.common.code.packages

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class PackageServiceGeneratedSchema(
  val uidAttr: Long,
  val apiAttr: Long,
  val providerAttr: Long,
  val sourceOfTruthAttr: Long,
) : EntityFactory {
  /**
   * Every instance it creates keeps a reference to this schema.
   */
  override fun create(eid: Int, initialized: Boolean): Entity {
    return PackageServiceGeneratedImpl(eid, initialized, this)
  }
}
