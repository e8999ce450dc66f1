package fleet.common.topology

import com.jetbrains.rhizomedb.lookup
import fleet.api.topology.ApiFqn
import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi

/**
 * The service of the legacy [provider] for the API of [apiKey]: the service it mirrors, else (the workaround) the
 * first service of that API offered by a provider of the endpoint the legacy provider stands for.
 */
fun <A : RemoteApi<*>> obtainServiceWithUglyWorkaround(provider: ServiceProviderEntity, apiKey: ApiKey<A>): Service<A>? {
  val fqn = apiKey.descriptor.fqn
  val mirrored = lookup(ServiceEntity<*>::provider, provider).firstOrNull { it.api == fqn }?.sourceOfTruth
  val found = mirrored ?: provider.sourceOfTruth?.let { endpoint ->
    servicesByFqn(ApiFqn(fqn)).firstOrNull { it.provider.endpoint == endpoint }
  }
  return found?.let { Service(apiKey.descriptor.metaSerializer, it, apiKey.descriptor.remoteApiDescriptor) }
}
