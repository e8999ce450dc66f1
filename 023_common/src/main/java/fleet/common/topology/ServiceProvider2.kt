package fleet.common.topology

import com.jetbrains.rhizomedb.entity
import fleet.api.topology.ProcessId
import fleet.api.topology.ProviderId
import fleet.util.UID

/**
 * Returns null when no provider has this id.
 */
fun providerById(id: ProviderId): ServiceProvider2? = entity(ServiceProvider2.providerIdAttr, id)

val ServiceProvider2.processId: ProcessId
  get() = endpoint.processId

val ServiceProvider2.fullPresentableName: String
  get() = endpoint.presentableName + "/" + providerPresentableName

val ServiceProvider2.connected: Boolean
  get() = endpoint.connected

/**
 * A provider counts as available when it is connected or registered locally, even if it is not
 * connected.
 */
val ServiceProvider2.available: Boolean
  get() = endpoint.connected || endpoint.isRegisteredLocaly

/**
 * The route is read from the endpoint, so it changes if the endpoint's route changes.
 */
@Deprecated("this is an implementation detail of the transport layer that might change in the future")
val ServiceProvider2.route: UID
  get() = endpoint.route
