/*
 * Backs each property of the library entity with a database attribute. Getters read through RTget
 * and setters write through RTset, using the attribute ids held by the schema object passed in,
 * and each getter casts the stored value to the declared type.
 */
package fleet.common.backend

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.api.ExternalLibraryId
import fleet.common.fs.SharedProjectRootEntity

/**
 * The entity id and initialized flag go to BaseEntity, while entitySchema supplies the attribute
 * ids for every accessor.
 */
class ExternalLibraryEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: ExternalLibraryEntityGeneratedSchema,
) : BaseEntity(eid, ExternalLibraryEntity::class, initialized), ExternalLibraryEntity {

  override var id: ExternalLibraryId
    get() = RTget(entitySchema.idAttr) as ExternalLibraryId
    set(value) { RTset(entitySchema.idAttr, value) }

  override var name: String
    get() = RTget(entitySchema.nameAttr) as String
    set(value) { RTset(entitySchema.nameAttr, value) }

  override var testString: String?
    get() = RTget(entitySchema.testStringAttr) as String?
    set(value) { RTset(entitySchema.testStringAttr, value) }

  override var librariesService: ExternalLibrariesService
    get() = RTget(entitySchema.librariesServiceAttr) as ExternalLibrariesService
    set(value) { RTset(entitySchema.librariesServiceAttr, value) }

  override var projectRoot: SharedProjectRootEntity
    get() = RTget(entitySchema.projectRootAttr) as SharedProjectRootEntity
    set(value) { RTset(entitySchema.projectRootAttr, value) }

  /**
   * The many-valued reference sets have no setter here, and the cast is unchecked, so their
   * element types rest on how the attribute was registered.
   */
  @Suppress("UNCHECKED_CAST")
  override val roots: Set<ExternalLibraryRootEntity>
    get() = RTget(entitySchema.rootsAttr) as Set<ExternalLibraryRootEntity>

  @Suppress("UNCHECKED_CAST")
  override val hiddenRoots: Set<ExternalLibraryRootEntity>
    get() = RTget(entitySchema.hiddenRootsAttr) as Set<ExternalLibraryRootEntity>

}
