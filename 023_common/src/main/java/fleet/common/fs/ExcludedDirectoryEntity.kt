/*
 * Records a file address as an excluded directory, optionally tied to a source entity. The
 * companion builds typed entities by asking LegacySchemas for this type's factory and casting the
 * result to ExcludedDirectoryEntity.
 */
package fleet.common.fs

import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexed
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.impl.LegacySchemas
import fleet.api.FileAddress
import fleet.kernel.SharedEntity

interface ExcludedDirectoryEntity : SharedEntity {
  @CascadeDeleteBy
  var source: Entity?
  @Indexed
  var fileAddress: FileAddress

  // Attributes under the idents the generated registrar declares, for callers that write entities by attribute.
  companion object : EntityType<ExcludedDirectoryEntity>(
    ExcludedDirectoryEntity::class,
    { eid -> LegacySchemas.typeOf(ExcludedDirectoryEntity::class).factory(eid) as ExcludedDirectoryEntity },
  ) {
    // Indexed but not unique, so several entities may share one address.
    val fileAddressAttr: Required<FileAddress> = requiredValue("fileAddress", FileAddress.serializer(), Indexing.INDEXED)
    val sourceAttr: Optional<Entity> = optionalRef("source", RefFlags.CASCADE_DELETE_BY)
  }
}
