package fleet.common.backend

import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.Indexed
import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.Many

import fleet.api.ExternalLibraryId
import fleet.common.fs.SharedProjectRootEntity

interface ExternalLibraryEntity : LegacyEntity {
  /**
   * Indexed so an entity can be looked up by its id.
   */
  @Indexed
  var id: ExternalLibraryId

  var name: String

  var testString: String?

  @CascadeDeleteBy
  var librariesService: ExternalLibrariesService

  @CascadeDeleteBy
  var projectRoot: SharedProjectRootEntity

  /**
   * Many marks a set-valued attribute; both root sets are read-only here.
   */
  @Many
  val roots: Set<ExternalLibraryRootEntity>

  @Many
  val hiddenRoots: Set<ExternalLibraryRootEntity>

}
