package fleet.common.backend

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexed
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.LegacySchemas

import fleet.api.FileAddress

interface ExternalLibraryRootEntity : LegacyEntity {
  @Indexed
  var fileAddress: FileAddress

  /** The attribute read by name; it shares its ident with [fileAddress], and entities made here come from the generated implementation. */
  companion object : EntityType<ExternalLibraryRootEntity>(
    ExternalLibraryRootEntity::class,
    { eid -> LegacySchemas.typeOf(ExternalLibraryRootEntity::class).factory(eid) as ExternalLibraryRootEntity }
  ) {
    val fileAddressAttr: Required<FileAddress> = requiredValue("fileAddress", FileAddress.serializer(), Indexing.INDEXED)
  }
}
