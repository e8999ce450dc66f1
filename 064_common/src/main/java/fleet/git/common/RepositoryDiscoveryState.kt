package fleet.git.common

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import fleet.api.FileAddress
import fleet.kernel.DurableEntityType
import fleet.util.KPersistentMapSerializer
import kotlinx.collections.immutable.PersistentMap

/**
 * The one shared entity that holds how repository discovery went for each workspace root or path.
 */
data class RepositoryDiscoveryState(override val eid: EID) : Entity {
  val repositoryStatus: PersistentMap<FileAddress, RepositoryDiscoveryStatus> by repositoryStatusAttr

  companion object :
    DurableEntityType<RepositoryDiscoveryState>(RepositoryDiscoveryState::class, 1, ::RepositoryDiscoveryState) {
    val repositoryStatusAttr = requiredValue("repositoryStatus",
                                             KPersistentMapSerializer(FileAddress.serializer(), RepositoryDiscoveryStatus.serializer()))
  }
}
