package fleet.common.topology

import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi

/** This provider's service for the API of [apiKey], or null if the provider offers none. */
fun <A : RemoteApi<*>> ServiceProvider2.service(apiKey: ApiKey<A>): Service<A>? = service(this, apiKey)

/** The same lookup for a provider read through the older [ServiceProviderEntity] form: a mirror of the providers of its endpoint. */
fun <A : RemoteApi<*>> ServiceProviderEntity.service(apiKey: ApiKey<A>): Service<A>? =
  sourceOfTruth?.providers?.firstNotNullOfOrNull { it.service(apiKey) } ?: ServiceProvider2(eid).service(apiKey)

/** [provider]'s service for the API of [apiKey], or null if the provider offers none. */
@JvmName("serviceOfProviderEntity")
fun <A : RemoteApi<*>> service(provider: ServiceProviderEntity, apiKey: ApiKey<A>): Service<A>? = provider.service(apiKey)
