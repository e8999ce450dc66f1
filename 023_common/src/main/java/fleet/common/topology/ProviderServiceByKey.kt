package fleet.common.topology

import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi

/** This provider's service for the API of [apiKey], or null if the provider offers none. */
fun <A : RemoteApi<*>> ServiceProvider2.service(apiKey: ApiKey<A>): Service<A>? = service(this, apiKey)

/** The same lookup for a provider read through the older [ServiceProviderEntity] form. */
fun <A : RemoteApi<*>> ServiceProviderEntity.service(apiKey: ApiKey<A>): Service<A>? = ServiceProvider2(eid).service(apiKey)

/** [provider]'s service for the API of [apiKey], or null if the provider offers none. */
@JvmName("serviceOfProviderEntity")
fun <A : RemoteApi<*>> service(provider: ServiceProviderEntity, apiKey: ApiKey<A>): Service<A>? = service(ServiceProvider2(provider.eid), apiKey)
