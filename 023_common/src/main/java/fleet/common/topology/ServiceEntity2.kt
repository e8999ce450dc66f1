/*
 * Defines the durable database entity for a service: its provider, api name, instance id and JSON
 * metadata are required attributes, and constructors build it inside a ChangeScope. The generic
 * constructor encodes typed metadata with the given serializer, and the other two overloads pass
 * into it. The legacy overload reuses a ServiceProviderEntity's eid as a ServiceProvider2. Each
 * created entity also stores its provider-id/api pair in a unique attribute, so a second entity
 * with the same pair conflicts.
 */
package fleet.common.topology

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.Presentable
import com.jetbrains.rhizomedb.RefFlags

import fleet.api.topology.ApiFqn
import fleet.api.topology.ProviderId
import fleet.kernel.DurableEntityType
import fleet.rpc.core.InstanceId

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.PairSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

/**
 * A service offered by a [ServiceProvider2], identified by its [ApiFqn] and instance id.
 */
data class ServiceEntity2(override val eid: EID) : Entity, Presentable {
  override val presentableText: String
    get() = "ServiceEntity2(${apiFqn.fqn}, $eid)"

  val provider: ServiceProvider2 by ProviderAttr
  val apiFqn: ApiFqn by ApiFqnAttr
  val serviceId: InstanceId by InstanceIdAttr
  val metaJson: JsonElement by MetaJsonAttr

  companion object : DurableEntityType<ServiceEntity2>(ServiceEntity2::class, ::ServiceEntity2) {
    /**
     * CASCADE_DELETE_BY means that deleting the provider also deletes this service.
     */
    val ProviderAttr = requiredRef<ServiceProvider2>("provider", RefFlags.CASCADE_DELETE_BY)
    /**
     * Unique, so no two service entities may share an instance id.
     */
    val InstanceIdAttr = requiredValue("instanceId", InstanceId.serializer(), Indexing.UNIQUE)
    /**
     * Indexed but not unique, so several providers can offer the same api.
     */
    val ApiFqnAttr = requiredValue("apiFqn", ApiFqn.serializer(), Indexing.INDEXED)
    val MetaJsonAttr = requiredValue("metaJson", JsonElement.serializer())

    /**
     * Has no property on the entity and is set only by the constructor below, to the pair of
     * provider id and api, which makes that pair unique across services.
     */
    val Provider2apiFqnIndexAttr = requiredValue("provider2apiFqnIndex", PairSerializer(ProviderId.serializer(), ApiFqn.serializer()), Indexing.UNIQUE)

    /**
     * JvmName lets Java callers reach these getters as providerAttr() and so on, rather than
     * getProviderAttr().
     */
    @get:JvmName("providerAttr") val providerAttr get() = ProviderAttr
    @get:JvmName("instanceIdAttr") val instanceIdAttr get() = InstanceIdAttr
    @get:JvmName("apiFqnAttr") val apiFqnAttr get() = ApiFqnAttr
    @get:JvmName("metaJsonAttr") val metaJsonAttr get() = MetaJsonAttr
    @get:JvmName("provider2apiFqnIndexAttr") val provider2apiFqnIndexAttr get() = Provider2apiFqnIndexAttr
  }
}

/**
 * Makes the service entity of [provider] for [apiFqn]; [meta] is stored as JSON.
 */
fun <M> ChangeScope.ServiceEntity2(
  serviceId: InstanceId,
  apiFqn: ApiFqn,
  meta: M,
  metaSerializer: KSerializer<M>,
  provider: ServiceProvider2,
): ServiceEntity2 =
  new(ServiceEntity2) {
    it[ServiceEntity2.ProviderAttr] = provider
    it[ServiceEntity2.InstanceIdAttr] = serviceId
    it[ServiceEntity2.ApiFqnAttr] = apiFqn
    // Typed meta is kept only in encoded form, so readers must decode metaJson with a matching
    // serializer.
    it[ServiceEntity2.MetaJsonAttr] = Json.encodeToJsonElement(metaSerializer, meta)
    it[ServiceEntity2.Provider2apiFqnIndexAttr] = provider.providerId to apiFqn
  }

/**
 * Makes the service entity of [provider] for [serviceName] with [meta] already in JSON form.
 */
fun ChangeScope.ServiceEntity(
  instanceId: InstanceId,
  serviceName: ApiFqn,
  meta: JsonElement,
  provider: ServiceProvider2,
): ServiceEntity2 = ServiceEntity2(instanceId, serviceName, meta, JsonElement.serializer(), provider)

/**
 * Makes the service entity of the legacy [provider] in [changeScope]: the same entity seen as a [ServiceProvider2].
 */
fun ServiceEntity(
  changeScope: ChangeScope,
  instanceId: InstanceId,
  serviceName: ApiFqn,
  meta: JsonElement,
  provider: ServiceProviderEntity,
): ServiceEntity2 = changeScope.ServiceEntity(instanceId, serviceName, meta, ServiceProvider2(provider.eid))
