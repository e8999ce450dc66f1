/*
 * Entity that ties a shared ExternalLibraryRootEntity to an FSEntry through two required
 * references, both flagged CASCADE_DELETE_BY; the library root reference is also flagged UNIQUE.
 */
package fleet.frontend.filetree.fsentry.internal

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

import fleet.common.backend.ExternalLibraryRootEntity

data class FSExternalLibraryRoot(override val eid: Int) : Entity {
  companion object : EntityType<FSExternalLibraryRoot>(
    FSExternalLibraryRoot::class,
    ::FSExternalLibraryRoot,
  ) {
    val SharedLibraryRootAttr = requiredRef<ExternalLibraryRootEntity>(
      "sharedLibraryRoot", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY
    )
    /**
     * JvmName keeps this getter from clashing with getSharedLibraryRootAttr, the JVM getter of the
     * capitalized property.
     */
    @get:JvmName("getSharedLibraryRootAttribute") val sharedLibraryRootAttr get() = SharedLibraryRootAttr
    val FsEntryAttr = requiredRef<FSEntry>("fsEntry", RefFlags.CASCADE_DELETE_BY)
    @get:JvmName("getFsEntryAttribute") val fsEntryAttr get() = FsEntryAttr
  }

  val sharedLibraryRoot by SharedLibraryRootAttr
  val fsEntry by FsEntryAttr
}
