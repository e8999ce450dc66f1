/*
 * Flattens a per-UID map of providers into one provider map and emits it downstream.
 */
package fleet.ship

import fleet.api.topology.Provider
import fleet.api.topology.ProviderId
import fleet.util.UID

import kotlinx.coroutines.flow.FlowCollector

internal class ProvidersMergeCollector(private val flowCollector: FlowCollector<Map<ProviderId, Provider>>) : FlowCollector<Map<UID, Map<ProviderId, Provider>>> {
  override suspend fun emit(value: Map<UID, Map<ProviderId, Provider>>) {
    // Later maps override earlier ones on a shared ProviderId. For example, {u1:{p1:a},
    // u2:{p1:b,p2:c}} yields {p1:b, p2:c}, and an empty outer map yields an empty map.
    val allProviders = value.values.fold(emptyMap<ProviderId, Provider>()) { a, b -> a + b }
    flowCollector.emit(allProviders)
  }
}
