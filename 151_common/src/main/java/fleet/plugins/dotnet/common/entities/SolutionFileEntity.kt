/*
 * Declares a durable rhizomedb entity that records a file address under a shared project root.
 * Both attributes are required, and the properties delegate to the companion's attributes.
 */
package fleet.plugins.dotnet.common.entities

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags

import fleet.api.FileAddress
import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.DurableEntityType

public data class SolutionFileEntity(override val eid: EID) : Entity {
  public companion object : DurableEntityType<SolutionFileEntity>(SolutionFileEntity::class, ::SolutionFileEntity) {
    /**
     * Indexed so an entity can be looked up by its file address.
     */
    public val fileAddressAttr: Required<FileAddress> = requiredValue("fileAddress", FileAddress.serializer(), Indexing.INDEXED)
    /**
     * Deleting the referenced root also removes this entity.
     */
    public val rootAttr: Required<SharedProjectRootEntity> = requiredRef("root", RefFlags.CASCADE_DELETE_BY)
  }

  public val fileAddress: FileAddress by fileAddressAttr
  public val root: SharedProjectRootEntity by rootAttr
}
