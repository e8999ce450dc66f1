/*
 * Models an external library as a rhizomedb entity. Each instance wraps only an entity id and
 * reads its fields through attribute delegates declared in the companion, which defines the
 * schema.
 */
package fleet.common.backend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import fleet.api.ExternalLibraryId
import fleet.common.fs.SharedProjectRootEntity
import kotlinx.serialization.builtins.serializer

data class ExternalLibraryEntity(override val eid: Int) : Entity {
  val id: ExternalLibraryId by IdAttr
  val name: String by NameAttr
  val testString: String? by TestStringAttr
  val projectRoot: SharedProjectRootEntity by ProjectRootAttr
  val roots: Set<ExternalLibraryRootEntity> by RootsAttr
  val hiddenRoots: Set<ExternalLibraryRootEntity> by HiddenRootsAttr

  /**
   * Passes the constructor reference so the database can build an ExternalLibraryEntity from a
   * stored eid.
   */
  companion object : EntityType<ExternalLibraryEntity>(ExternalLibraryEntity::class, ::ExternalLibraryEntity) {
    /**
     * The id is indexed so a library can be looked up by its ExternalLibraryId.
     */
    val IdAttr: Required<ExternalLibraryId> = requiredValue("id", ExternalLibraryId.serializer(), Indexing.INDEXED)

    val NameAttr: Required<String> = requiredValue("name", String.serializer())

    val TestStringAttr: Optional<String> = optionalValue("testString", String.serializer())

    /**
     * With CASCADE_DELETE_BY, deleting the referenced libraries service also deletes this library.
     */
    val LibrariesServiceProviderAttr: Required<ExternalLibrariesServiceEntity> = requiredRef("librariesService", RefFlags.CASCADE_DELETE_BY)

    /**
     * Likewise, this library is removed when its project root entity is deleted.
     */
    val ProjectRootAttr: Required<SharedProjectRootEntity> = requiredRef("projectRoot", RefFlags.CASCADE_DELETE_BY)

    /**
     * Many-valued references with no flags, read back as sets.
     */
    val RootsAttr: Many<ExternalLibraryRootEntity> = manyRef("roots")

    val HiddenRootsAttr: Many<ExternalLibraryRootEntity> = manyRef("hiddenRoots")
  }
}
