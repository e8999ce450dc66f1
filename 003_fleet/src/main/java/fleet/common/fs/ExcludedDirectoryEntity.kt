/*
 * Defines a durable database entity for a directory by its file address, with an optional link to
 * another entity; both properties are read through the attributes that the companion object
 * declares.
 */
package fleet.common.fs

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import fleet.api.FileAddress
import fleet.kernel.DurableEntityType

data class ExcludedDirectoryEntity(override val eid: Int) : Entity {
  val source: Entity? by SourceAttr
  val fileAddress: FileAddress by FileAddressAttr

  companion object : DurableEntityType<ExcludedDirectoryEntity>(ExcludedDirectoryEntity::class, ::ExcludedDirectoryEntity) {
    val SourceAttr: Attributes<ExcludedDirectoryEntity>.Optional<Entity> = optionalRef<Entity>("source", RefFlags.CASCADE_DELETE_BY)
    /**
     * The address is serialized with its own serializer and indexed, so entities can be looked up
     * by address.
     */
    val FileAddressAttr: Attributes<ExcludedDirectoryEntity>.Required<FileAddress> = requiredValue("fileAddress", FileAddress.serializer(), Indexing.INDEXED)
  }
}
