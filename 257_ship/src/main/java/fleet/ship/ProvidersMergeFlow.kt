/*
 * Each collection collects the source and forwards every value merged into a single provider map
 * by ProvidersMergeCollector.
 */
package fleet.ship

import fleet.api.topology.Provider
import fleet.api.topology.ProviderId
import fleet.util.UID

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ProvidersMergeFlow(private val source: Flow<Map<UID, Map<ProviderId, Provider>>>) : Flow<Map<ProviderId, Provider>> {
  override suspend fun collect(collector: FlowCollector<Map<ProviderId, Provider>>) {
    source.collect(ProvidersMergeCollector(collector))
  }
}
