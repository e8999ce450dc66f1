/*
 * Declares a durable database entity that ties a set of service provider entities to a statistic
 * id, a shared project root and an active solution file entity. Each property reads its value
 * through an attribute declared in the companion.
 */
package fleet.plugins.dotnet.common.entities

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.ServiceProviderEntity
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.serializer

data class DotnetBackendServicesContainer(override val eid: EID) : Entity {
  val services: Set<ServiceProviderEntity> by servicesAttr

  val statisticId: Int by statisticIdAttr

  val root: SharedProjectRootEntity by rootAttr

  companion object : DurableEntityType<DotnetBackendServicesContainer>(DotnetBackendServicesContainer::class, ::DotnetBackendServicesContainer) {
    /**
     * This entity is deleted along with the referenced solution file entity, and no class property
     * exposes this reference.
     */
    val activeSolutionFileEntityAttr = requiredRef<Entity>("activeSolutionFileEntity", RefFlags.CASCADE_DELETE_BY)
    val servicesAttr = manyRef<ServiceProviderEntity>("services", RefFlags.CASCADE_DELETE)
    val statisticIdAttr = requiredValue("statisticId", Int.serializer())
    val rootAttr = requiredRef<SharedProjectRootEntity>("root")
  }
}
