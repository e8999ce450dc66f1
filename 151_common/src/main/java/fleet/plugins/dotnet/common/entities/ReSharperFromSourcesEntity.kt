/*
 * Declares a durable rhizomedb entity that ties a shared project root to a host id and a backend
 * protocol path. Its schema is declared on the companion, and each property delegates to its
 * attribute.
 */
package fleet.plugins.dotnet.common.entities

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags

import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.DurableEntityType

data class ReSharperFromSourcesEntity(override val eid: EID) : Entity {
  companion object : DurableEntityType<ReSharperFromSourcesEntity>(ReSharperFromSourcesEntity::class, ::ReSharperFromSourcesEntity) {
    /**
     * Deleting the referenced root also deletes this entity.
     */
    val rootAttr: Required<SharedProjectRootEntity> = requiredRef("root", RefFlags.CASCADE_DELETE_BY)
    /**
     * Indexed so entities can be found by host id.
     */
    val hostIdAttr: Required<HostId> = requiredValue("hostId", HostId.serializer(), Indexing.INDEXED)
    /**
     * Not indexed, so it is only read from an entity found by other means.
     */
    val backendPathAttr: Required<ProtocolPath> = requiredValue("backendPath", ProtocolPath.serializer())
  }

  val root: SharedProjectRootEntity by rootAttr
  val hostId: HostId by hostIdAttr
  val backendPath: ProtocolPath by backendPathAttr
}
