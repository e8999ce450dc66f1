package fleet.api.topology

import fleet.api.HostId
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import fleet.rpc.core.InstanceId
import fleet.util.UID
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlin.reflect.KClass

/** The name of a remote api: the qualified name of its interface. */
@Serializable
data class ApiFqn(val fqn: String) {
  override fun toString(): String = fqn

  companion object {
    fun of(api: KClass<*>): ApiFqn = ApiFqn(api.qualifiedName ?: error("$api has no qualified name"))
  }
}

@Serializable
data class ProviderId(val uid: UID) {
  val id: String get() = uid.id
  override fun toString(): String = uid.id

  companion object {
    fun random(): ProviderId = ProviderId(UID.random())
  }
}

/** A running process of the program that serves or uses apis. */
@Serializable
data class ProcessId(val uid: UID) {
  val id: UID get() = uid
  override fun toString(): String = uid.id
}

/** One service of a provider: the instance to call and the data it announces. */
@Serializable
data class ApiInstanceDescription(val instanceId: InstanceId, val meta: JsonElement)

/**
 * Something that serves apis: where it runs, the host whose files and processes it serves, the route that reaches it,
 * the data it announces and its services by api.
 */
@Serializable
data class Provider(
  val runningOnHostId: HostId,
  val presentableName: String,
  val servingHostId: HostId?,
  val route: UID,
  val meta: Map<String, JsonElement>?,
  val services: Map<ApiFqn, ApiInstanceDescription>,
) {
  /** The services by api, as the provider's description names them. */
  val capabilities: Map<ApiFqn, ApiInstanceDescription> get() = services
}

/** A provider as its endpoint describes it, before the route to it is known. */
@Serializable
data class ProviderDescription(
  val presentableName: String,
  val servingHostId: HostId?,
  val meta: Map<String, JsonElement>?,
  val capabilities: Map<ApiFqn, ApiInstanceDescription>,
)

/** A process that providers run in, on [hostId]. */
@Serializable
data class EndpointDescription(val processId: ProcessId, val hostId: HostId, val label: String) {
  val runningOnHostId: HostId get() = hostId
  val presentableName: String? get() = label
}

/** The route of the workspace server. */
val WORKSPACE_ROUTE: UID = UID.fromString("WORKSPACE_ROUTE")

val TOPOLOGY_SERVICE_ID: InstanceId = InstanceId("fleet.api.topology.TopologyApi")
val TOPOLOGY_ENDPOINT_SERVICE_ID: InstanceId = InstanceId("fleet.api.topology.TopologyEndpointApi")

/** The providers known to a process: all of them, then each change. */
@Rpc
interface TopologyApi : RemoteApi<Unit> {
  suspend fun subscribe(): Flow<TopologyUpdate>
}

/** What an endpoint says of itself and of the providers it runs. */
@Rpc
interface TopologyEndpointApi : RemoteApi<Unit> {
  suspend fun endpointDescription(): EndpointDescription
  suspend fun providers(): Flow<Set<ProviderId>>
  suspend fun providerDescription(providerId: ProviderId): ProviderDescription?
}
