package fleet.common.backend

import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexed
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.Many
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.impl.LegacySchemas

import fleet.api.ExternalLibraryId
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.ServiceProvider2
import kotlinx.serialization.builtins.serializer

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

  /**
   * The same attributes read by name: each shares its ident ("<class>/<property>") with the property above, so both
   * forms see one value. Entities made through this type are built by the generated implementation.
   */
  companion object : EntityType<ExternalLibraryEntity>(
    ExternalLibraryEntity::class,
    { eid -> LegacySchemas.typeOf(ExternalLibraryEntity::class).factory(eid) as ExternalLibraryEntity }
  ) {
    val idAttr: Required<ExternalLibraryId> = requiredValue("id", ExternalLibraryId.serializer(), Indexing.INDEXED)

    val nameAttr: Required<String> = requiredValue("name", String.serializer())

    val testStringAttr: Optional<String> = optionalValue("testString", String.serializer())

    /** The provider of the libraries service that reported the library; the library goes with it. */
    val librariesServiceProviderAttr: Required<ServiceProvider2> = requiredRef("librariesServiceProvider", RefFlags.CASCADE_DELETE_BY)

    val projectRootAttr: Required<SharedProjectRootEntity> = requiredRef("projectRoot", RefFlags.CASCADE_DELETE_BY)

    @Suppress("PropertyName")
    @get:JvmName("getProjectRootAttrOf")
    val ProjectRootAttr: Required<SharedProjectRootEntity> get() = projectRootAttr

    val rootsAttr: Many<ExternalLibraryRootEntity> = manyRef("roots")

    val hiddenRootsAttr: Many<ExternalLibraryRootEntity> = manyRef("hiddenRoots")
  }
}
