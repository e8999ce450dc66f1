/*
 * Builds the API-facing Provider record from a ServiceProvider2: host id, display name, serving
 * host read from metadata, route, raw metadata and its services keyed by API name.
 */
@file:JvmName("TopologyApiImplKt")

package fleet.workspace.topology

import fleet.api.topology.ApiFqn
import fleet.api.topology.ApiInstanceDescription
import fleet.api.topology.Provider
import fleet.common.topology.ServiceProvider2
import fleet.common.topology.fullPresentableName
import fleet.common.topology.servicesByProvider
import fleet.common.topology.servingHostKey
import kotlinx.serialization.json.Json

/**
 * The serving host is null when meta is absent or lacks servingHostKey; decoding throws if the
 * stored JSON does not fit its serializer.
 */
internal fun providerDescription(provider: ServiceProvider2): Provider {
  return Provider(
    provider.endpoint.runningOnHostId,
    provider.fullPresentableName,
    provider.meta?.get(servingHostKey.key)?.let { jsonElement -> Json.decodeFromJsonElement(servingHostKey.valueSerializer, jsonElement) },
    provider.endpoint.route,
    provider.meta,
    servicesMap(provider),
  )
}

/**
 * If two services share an apiFqn, associate keeps the last one.
 */
private fun servicesMap(provider: ServiceProvider2): Map<ApiFqn, ApiInstanceDescription> = servicesByProvider(provider).associate { service ->
  service.apiFqn to ApiInstanceDescription(service.serviceId, service.metaJson)
}
