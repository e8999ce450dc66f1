/*
 * Carries the fileAddress attribute handle and, as the factory, builds each implementation entity
 * with this schema passed in.
 */
package fleet.common.backend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class ExternalLibraryRootEntityGeneratedSchema(
  val fileAddressAttr: Long,
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity =
    ExternalLibraryRootEntityGeneratedImpl(eid, initialized, this)
}
