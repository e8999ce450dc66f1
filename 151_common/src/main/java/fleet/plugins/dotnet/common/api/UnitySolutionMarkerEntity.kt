/*
 * Stores a durable database entity that references a service provider, and resolves the Unity
 * solution tracker API from that provider whenever its service is read.
 */
package fleet.plugins.dotnet.common.api

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.getRequired
import fleet.common.topology.ServiceProvider2
import fleet.common.topology.service
import fleet.kernel.DurableEntityType

data class UnitySolutionMarkerEntity(override val eid: Int) : Entity {
  companion object : DurableEntityType<UnitySolutionMarkerEntity>(UnitySolutionMarkerEntity::class,
                                                                  ::UnitySolutionMarkerEntity) {
    val serviceAttr = requiredRef<ServiceProvider2>("service", RefFlags.CASCADE_DELETE_BY)
  }

  /**
   * Looks the API up on every read; the !! throws if the referenced provider does not expose
   * UnitySolutionTrackerApi.
   */
  val service: UnitySolutionTrackerApi
    get() = getRequired(serviceAttr).service(UnitySolutionTrackerApi)!!.api
}
