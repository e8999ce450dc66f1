package fleet.common.services

import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.Many
import com.jetbrains.rhizomedb.Unique

import fleet.common.document.DocumentEntity
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.ServiceProviderEntity
import fleet.kernel.SharedEntity
import fleet.util.UID

/**
 * Links one document to one service provider; deleting either the document or the provider also
 * deletes this record, and key may be held by at most one entity.
 */
interface DocumentServiceInfoEntity : SharedEntity {
  @CascadeDeleteBy
  var documentEntity: DocumentEntity
  @CascadeDeleteBy
  var serviceProviderEntity: ServiceProviderEntity
  @Many
  var sharedProjectRootEntities: Set<SharedProjectRootEntity>
  var apis: Set<String>
  @Unique
  var key: Pair<UID, UID>
}
