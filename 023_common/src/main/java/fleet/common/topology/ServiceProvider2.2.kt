package fleet.common.topology

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.Presentable
import com.jetbrains.rhizomedb.RefFlags

import fleet.api.topology.ProviderId
import fleet.kernel.DurableEntityType

import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonElement

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
data class ServiceProvider2(override val eid: EID) : Entity, Presentable {
  override val presentableText: String
    get() = getFullPresentableName(this)

  companion object : DurableEntityType<ServiceProvider2>(ServiceProvider2::class, ::ServiceProvider2) {
    internal val ProviderPresentableNameAttr = requiredValue("presentableName", String.serializer())

    // UNIQUE indexing allows at most one provider per ProviderId.
    internal val ProviderIdAttr = requiredValue("providerId", ProviderId.serializer(), Indexing.UNIQUE)

    // CASCADE_DELETE_BY removes this provider when its endpoint entity is deleted.
    internal val EndpointAttr = requiredRef<TopologyEndpointEntity>("endpoint", RefFlags.CASCADE_DELETE_BY)

    // Optional, so meta reads as null when no meta was stored.
    internal val MetaAttr = optionalValue("meta", MapSerializer(String.serializer(), JsonElement.serializer()))
  }

  val meta: Map<String, JsonElement>? by MetaAttr
  val providerPresentableName: String by ProviderPresentableNameAttr
  val providerId: ProviderId by ProviderIdAttr
  val endpoint: TopologyEndpointEntity by EndpointAttr
}
