/*
 * Keeps the attribute ids resolved during registration and serves as the factory that builds a
 * ScanApiServiceGeneratedImpl from an entity id, the initialized flag and this schema.
 */
package fleet.common

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class ScanApiServiceGeneratedSchema(
  val uidAttr: Long,
  //ServiceEntity
  val apiAttr: Long,
  val providerAttr: Long,
  val sourceOfTruthAttr: Long,
  //HostServiceEntity
  val osAttr: Long,
  val servingHostAttr: Long,
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return ScanApiServiceGeneratedImpl(eid, initialized, this)
  }
}
