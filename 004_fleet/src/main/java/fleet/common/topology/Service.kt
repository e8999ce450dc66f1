package fleet.common.topology

import com.jetbrains.rhizomedb.cachedQuery
import com.jetbrains.rhizomedb.entity

import fleet.api.topology.ApiKey
import fleet.kernel.rete.Query
import fleet.kernel.rete.lookup
import fleet.kernel.rete.map
import fleet.kernel.rete.queryOf
import fleet.rpc.RemoteApi

/**
 * Meta information of the [ServiceInstance] behind this [Service]
 */
@Suppress("UNCHECKED_CAST")
val <A : RemoteApi<M>, M> Service<A>.meta: M
  get() = when (this) {
    is ServiceInstance -> getMetaInternal() as M
  }

/**
 * Gives all Services for the API referenced by this [ApiKey]
 */
fun <A : RemoteApi<*>> ApiKey<A>.each(): Query<Service<A>> =
  run { queryOf(descriptor.fqn).lookup(ServiceEntity.apiFqnAttr).map { serviceOf(this, it) } }

/**
 * Gives all Services for the API referenced by this [ApiKey]
 */
fun <A : RemoteApi<*>> ApiKey<A>.all(): Set<Service<A>> =
  run { servicesByFqn(descriptor.fqn) }.map { serviceOf(this, it) }.toSet()

/**
 * Gives [Service] of this provider for the API referenced by [apiKey],
 * or null if the provider has no such service.
 *
 * @see ServiceProviderEntity.providerId
 */
fun <A : RemoteApi<*>> ServiceProviderEntity.service(apiKey: ApiKey<A>): Service<A>? =
  entity(ServiceEntity.provider2apiFqnIndexAttr, providerId to apiKey.descriptor.fqn)
    ?.let { serviceOf(apiKey, it) }

/**
 * Gives [Service] of this provider for the API referenced by [apiKey];
 * if there is none, falls back to the first one found among the providers of the same endpoint.
 */
fun <A : RemoteApi<*>> ServiceProviderEntity.obtainServiceWithUglyWorkaround(apiKey: ApiKey<A>): Service<A>? =
  service(apiKey) ?: endpoint.providers
    .mapNotNull { it.service(apiKey) }.firstOrNull()

/**
 * Wraps the entity in a Service through cachedQuery, so repeated lookups for the same key and
 * entity can reuse one result instead of building a new ServiceQuery value each time. Both each
 * and all rely on this, as does service, which returns null instead of calling it when the
 * provider has no entity for the API fqn.
 */
private fun <A : RemoteApi<*>> serviceOf(
  apiKey: ApiKey<A>,
  serviceEntity: ServiceEntity,
): Service<A> = cachedQuery(
  ServiceQuery(apiKey, serviceEntity)
)
