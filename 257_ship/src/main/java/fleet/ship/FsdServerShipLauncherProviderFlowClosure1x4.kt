/*
 * Reconciles the cached providers of one endpoint route with each new set of provider ids, then
 * sends the updated map downstream.
 */
package fleet.ship

import fleet.api.topology.EndpointDescription
import fleet.api.topology.Provider
import fleet.api.topology.ProviderId
import fleet.api.topology.TopologyEndpointApi
import fleet.util.UID
import fleet.util.withoutCausality
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.SetSerializer

internal class FsdServerShipLauncherProviderFlowClosure1x4(
  private val knownProviders: MutableMap<ProviderId, Provider>,
  private val channelFlow: ProducerScope<Map<ProviderId, Provider>>,
  private val route: UID,
  private val endpointProxy: TopologyEndpointApi,
  private val endpointDescription: EndpointDescription,
) : suspend (Set<ProviderId>) -> Unit {
  override suspend fun invoke(newProviders: Set<ProviderId>) {
    if (FsdServerShipLauncher.logger.isInfoEnabled) {
      FsdServerShipLauncher.logger.info("Providers list updated for endpoint $route: $newProviders")
    }
    // For example, known {A, B} and new {B, C} gives deleted {A}.
    val deletedProviders = knownProviders.keys - newProviders
    // Only ids that are not yet cached get described, so here only C is looked up, and known ids
    // keep their earlier Provider.
    val addedProviders = (newProviders - knownProviders.keys).mapNotNull { providerId ->
      withoutCausality {
        // A null description leaves the id uncached, so a later update that still lists it looks
        // it up again.
        endpointProxy.providerDescription(providerId)?.let {
          providerId to Provider(endpointDescription.runningOnHostId, it.presentableName, it.servingHostId, route, it.meta, it.capabilities)
        }
      }
    }.toMap()
    if (FsdServerShipLauncher.logger.isInfoEnabled) {
      FsdServerShipLauncher.logger.info("Updating providers for endpoint $route\nAdded Providers: ${pprintJson.encodeToString(MapSerializer(ProviderId.serializer(), Provider.serializer()), addedProviders)}\nDeleted Providers: ${pprintJson.encodeToString(SetSerializer(ProviderId.serializer()), deletedProviders)}")
    }
    knownProviders.keys.removeAll(deletedProviders)
    knownProviders.putAll(addedProviders)
    // Sends a snapshot copy, so later edits to knownProviders don't change what collectors already
    // received.
    channelFlow.send(knownProviders.toMap())
  }
}
