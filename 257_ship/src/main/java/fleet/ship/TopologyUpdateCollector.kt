/*
 * Turns successive full provider maps into change events by diffing each against the ProviderIds
 * already reported, then updates that set so the next snapshot is compared with this one.
 */
package fleet.ship

import fleet.api.topology.Provider
import fleet.api.topology.ProviderId
import fleet.api.topology.TopologyUpdate

import kotlinx.coroutines.flow.FlowCollector

internal class TopologyUpdateCollector(
  private val currentProviders: MutableSet<ProviderId>,
  private val flowCollector: FlowCollector<TopologyUpdate>
) : FlowCollector<Map<ProviderId, Provider>> {
  override suspend fun emit(value: Map<ProviderId, Provider>) {
    // Keeps only entries with new ids, so a known id whose provider value changed produces no
    // event.
    val added = value - currentProviders
    val deleted = currentProviders - value.keys

    // Removals go out before additions. For example, known {p1,p2} and snapshot {p2,p3} emit
    // Remove(p1) then Put(p3), leaving {p2,p3}.
    deleted.forEach { id ->
      flowCollector.emit(TopologyUpdate.Remove(id))
    }
    added.forEach { (id, provider) ->
      flowCollector.emit(TopologyUpdate.Put(id, provider))
    }
    // The set changes only after every emit returns, so if an emit throws, the previous state is
    // kept.
    currentProviders.addAll(added.keys)
    currentProviders.removeAll(deleted)
  }
}
