package fleet.common.backend

import com.jetbrains.rhizomedb.Indexed
import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.Mixin

import fleet.api.FileAddress

interface ExternalLibraryRootEntity : LegacyEntity {
  @Indexed
  var fileAddress: FileAddress

  companion object : Mixin<ExternalLibraryRootEntity>(ExternalLibraryRootEntity::class)
}
