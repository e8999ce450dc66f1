/*
 * Gives typed access to the services stored in the database under an API name. An ApiKey's
 * descriptor supplies the fqn to look up, the meta serializer and the remote API descriptor. Each
 * matching ServiceEntity2 is wrapped in a Service, which decodes its meta and builds its call
 * proxy on demand through cachedQuery, keyed by local data classes.
 */
package fleet.common.topology

import com.jetbrains.rhizomedb.CachedQuery
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.Q
import com.jetbrains.rhizomedb.cachedQuery
import com.jetbrains.rhizomedb.entities
import fleet.api.topology.ApiFqn
import fleet.api.topology.ApiKey
import fleet.common.topology.impl.contextualRpcProxy
import fleet.common.topology.impl.impl
import fleet.kernel.rete.Query
import fleet.kernel.rete.lookup
import fleet.kernel.rete.map
import fleet.kernel.rete.queryOf
import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

 /**
  * Equality follows the three fields, so two Service values over the same entity, serializer and
  * descriptor compare equal and collapse into one element in the sets built by all().
  */
 data class Service<A: RemoteApi<*>>(
  internal val kserializer: KSerializer<*>,
  internal val serviceEntity: ServiceEntity2,
  internal val remoteApiDescriptor: RemoteApiDescriptor<A>
) {
  /** The proxy (or local object) through which the service is called. */
  val api: A get() = fleet.common.topology.api(serviceEntity, remoteApiDescriptor)

  val provider: ServiceProvider2 get() = serviceEntity.provider
}

/**
 * Reactive form: starts from the fqn as a single-value query, looks up entities whose apiFqnAttr
 * equals it, and maps each entity to a Service.
 */
private fun <A : RemoteApi<*>> queryServices(apiKey: ApiKey<A>): Query<Service<A>> =
  queryOf(ApiFqn(apiKey.descriptor.fqn)).lookup(ServiceEntity2.apiFqnAttr).map { serviceEntity ->
    Service(apiKey.descriptor.metaSerializer, serviceEntity, apiKey.descriptor.remoteApiDescriptor)
  }

/**
 * Snapshot form of queryServices: reads the matching entities once and returns them as a set.
 */
private fun <A : RemoteApi<*>> services(apiKey: ApiKey<A>): Set<Service<A>> =
  servicesByFqn(ApiFqn(apiKey.descriptor.fqn)).map {
    Service(apiKey.descriptor.metaSerializer, it, apiKey.descriptor.remoteApiDescriptor)
  }.toSet()

@PublishedApi
internal fun <M> meta(serviceEntity: ServiceEntity2, kserializer: KSerializer<M>): M {
  // cache key for decoding the service meta with a given serializer
  data class DecodeMetaQuery(val entity: ServiceEntity2, val kserializer: KSerializer<M>) : CachedQuery<M> {
    /**
     * Decodes the entity's metaJson with the given serializer. A SerializationException is
     * rewrapped as a RuntimeException naming the service id and fqn.
     */
    override fun DbContext<Q>.query(): M =
      try {
        Json.decodeFromJsonElement(kserializer, entity.metaJson)
      }
      catch (ex: SerializationException) {
        throw RuntimeException("Failed to deserialize meta for service ${serviceEntity.serviceId} (${serviceEntity.apiFqn})", ex)
      }
  }
  // Because the key is a data class, equal (entity, serializer) pairs map to the same cache entry.
  return cachedQuery(DecodeMetaQuery(serviceEntity, kserializer))
}

@PublishedApi
internal fun <A : RemoteApi<*>> api(serviceEntity: ServiceEntity2, remoteApiDescriptor: RemoteApiDescriptor<A>): A {
  val fqnString = remoteApiDescriptor.apiFqn
  val fqn = ApiFqn(fqnString)
  // Fails with IllegalStateException when the descriptor's fqn differs from the entity's, for
  // example when a descriptor for one API is used on a service registered under another.
  check(fqn == serviceEntity.apiFqn) { "trying to access service implementing ${serviceEntity.apiFqn} as $fqnString" }

  // cache key for the rpc proxy of a service
  data class ApiProxyQuery(val remoteApiDescriptor: RemoteApiDescriptor<A>, val service: ServiceEntity2) : CachedQuery<A> {
    /**
     * The proxy routes to the provider's route, addresses the instance by serviceId, and passes
     * the entity's impl along.
     */
    override fun DbContext<Q>.query(): A =
      contextualRpcProxy(remoteApiDescriptor = remoteApiDescriptor,
                         route = service.provider.route,
                         instanceId = service.serviceId,
                         impl = service.impl)
  }
  return cachedQuery(ApiProxyQuery(remoteApiDescriptor, serviceEntity))
}

/**
 * The cast is unchecked because the serializer is stored as KSerializer<*>. A serializer that does
 * not produce M only shows up where the returned value is used.
 */
@Suppress("UNCHECKED_CAST")
val <A : RemoteApi<M>, M> Service<A>.meta: M
  get() = meta(serviceEntity, kserializer as KSerializer<M>)

/** Every service entity registered under [fqn]. */
fun servicesByFqn(fqn: ApiFqn): Set<ServiceEntity2> = entities(ServiceEntity2.ApiFqnAttr, fqn)

fun <A : RemoteApi<*>> ApiKey<A>.each(): Query<Service<A>> = queryServices(this)

fun <A : RemoteApi<*>> ApiKey<A>.all(): Set<Service<A>> = services(this)

/** Same as [ApiKey.each], called with the key as argument. */
@JvmName("eachOf")
fun <A : RemoteApi<*>> each(apiKey: ApiKey<A>): Query<Service<A>> = queryServices(apiKey)

/** Same as [ApiKey.all], called with the key as argument. */
@JvmName("allOf")
fun <A : RemoteApi<*>> all(apiKey: ApiKey<A>): Set<Service<A>> = services(apiKey)

val <A : RemoteApi<*>> Service<A>.provider: ServiceProvider2 get() = serviceEntity.provider

val <A : RemoteApi<*>> Service<A>.api: A get() = api(serviceEntity, remoteApiDescriptor)
/**
 * Resolves the host through the provider endpoint's runningOnHostId.
 */
val <A : RemoteApi<*>> Service<A>.host: HostEntity get() = host(serviceEntity.provider.endpoint.runningOnHostId)
