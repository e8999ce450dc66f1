/*
 * Defines ServiceProvider2, a durable entity with a required name, a unique provider id, a
 * required endpoint reference and optional meta. These are declared as attributes in its companion
 * and read through delegated properties. Top-level helpers look a provider up by id and derive its
 * process id, connection state, route and display name from its endpoint.
 */
package fleet.common.topology

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.Presentable
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.entity
import fleet.api.topology.ProcessId
import fleet.api.topology.ProviderId
import fleet.kernel.DurableEntityType
import fleet.util.UID
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonElement
import org.jetbrains.annotations.ApiStatus

/**
 * Looks up the unique providerId attribute and gives null when no provider holds that id.
 */
fun providerById(id: ProviderId): ServiceProvider2? = entity(ServiceProvider2.providerIdAttr, id)

val ServiceProvider2.processId: ProcessId
  get() = endpoint.processId

/**
 * Joins the endpoint's name and the provider's name with a slash; for example, endpoint "host" and
 * provider "git" give "host/git".
 */
val ServiceProvider2.fullPresentableName: String
  get() = endpoint.presentableName + "/" + providerPresentableName

@JvmName("fullPresentableNameOf")
fun ServiceProvider2.getFullPresentableName(): String = fullPresentableName

val ServiceProvider2.connected: Boolean
  get() = endpoint.connected

/**
 * Unlike connected, this is also true for an endpoint that is registered locally but not
 * connected.
 */
val ServiceProvider2.available: Boolean
  get() = endpoint.connected || endpoint.isRegisteredLocaly

@Deprecated("this is an implementation detail of the transport layer that might change in the future")
val ServiceProvider2.route: UID
  get() = endpoint.route

@ApiStatus.Internal
data class ServiceProvider2(override val eid: EID) : Entity, Presentable {
  override val presentableText: String
    get() = fullPresentableName

  companion object : DurableEntityType<ServiceProvider2>(ServiceProvider2::class, ::ServiceProvider2) {
    val ProviderPresentableNameAttr = requiredValue("presentableName", String.serializer())

    val ProviderIdAttr = requiredValue("providerId", ProviderId.serializer(), Indexing.UNIQUE)

    val EndpointAttr = requiredRef<TopologyEndpointEntity>("endpoint", RefFlags.CASCADE_DELETE_BY)

    /**
     * Because this attribute is optional, meta reads null when it is absent.
     */
    val MetaAttr = optionalValue("meta", MapSerializer(String.serializer(), JsonElement.serializer()))

    /**
     * These getter aliases have fixed JVM names so Java code can reach the attributes as
     * providerIdAttr and the like.
     */
    @get:JvmName("providerPresentableNameAttr") val providerPresentableNameAttr get() = ProviderPresentableNameAttr
    @get:JvmName("providerIdAttr") val providerIdAttr get() = ProviderIdAttr
    @get:JvmName("endpointAttr") val endpointAttr get() = EndpointAttr
    @get:JvmName("metaAttr") val metaAttr get() = MetaAttr
  }

  val meta: Map<String, JsonElement>? by MetaAttr
  val providerPresentableName: String by ProviderPresentableNameAttr
  val providerId: ProviderId by ProviderIdAttr
  val endpoint: TopologyEndpointEntity by EndpointAttr
}
