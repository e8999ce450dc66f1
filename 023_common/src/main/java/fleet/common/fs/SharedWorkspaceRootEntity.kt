package fleet.common.fs

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.Version

import fleet.api.FileAddress
import fleet.kernel.DurableEntityType

@Version("1")
data class SharedWorkspaceRootEntity(override val eid: Int) : Entity {
  companion object : DurableEntityType<SharedWorkspaceRootEntity>(SharedWorkspaceRootEntity::class, 1, ::SharedWorkspaceRootEntity) {
    /**
     * DirAddressAttr is indexed UNIQUE, so at most one root entity exists per directory address,
     * which lets a lookup by address return a single entity.
     */
    val DirAddressAttr: Required<FileAddress> = requiredValue("dirAddress", FileAddress.serializer(), Indexing.UNIQUE)
    // The same attribute under the name that most callers use.
    @get:JvmName("getDirAddressAttribute") val dirAddressAttr get() = DirAddressAttr
  }

  var dirAddress: FileAddress by DirAddressAttr

  /** The root's directory; the same as [dirAddress]. */
  val fileAddress: FileAddress get() = dirAddress
}
