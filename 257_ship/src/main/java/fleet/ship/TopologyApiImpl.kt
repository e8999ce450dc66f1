/*
 * Answers a subscription with a cold flow of incremental updates: every merged snapshot of the
 * state flow is diffed against a set of reported providers and turned into Remove and Put events.
 */
package fleet.ship

import fleet.api.topology.Provider
import fleet.api.topology.ProviderId
import fleet.api.topology.TopologyApi
import fleet.api.topology.TopologyUpdate
import fleet.util.UID

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow

internal class TopologyApiImpl(private val topologyFlow: StateFlow<Map<UID, Map<ProviderId, Provider>>>) : TopologyApi {
  override suspend fun subscribe(): Flow<TopologyUpdate> = flow {
    // Created fresh for each collection, and a StateFlow hands a new collector its current value
    // first, so the first snapshot arrives as Put events for every provider.
    val currentProviders = mutableSetOf<ProviderId>()

    val providersMerge: ProvidersMergeFlow = topologyFlow.let { providersFlow ->
      ProvidersMergeFlow(providersFlow)
    }
    val collector = TopologyUpdateCollector(currentProviders, flowCollector = this)
    // Does not complete on its own, because collecting a StateFlow never ends; it stops when the
    // subscriber cancels.
    providersMerge.collect(collector)
  }
}
