/*
 * Turns the reactive query over all ServiceProvider2 entities into a flow of topology updates,
 * pairing each provider's id with its description.
 */
package fleet.workspace.topology

import fleet.api.topology.TopologyApi
import fleet.api.topology.TopologyUpdate
import fleet.common.topology.ServiceProvider2
import fleet.kernel.rete.each
import fleet.kernel.rete.map
import fleet.kernel.rete.tokensFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class TopologyApiImpl : TopologyApi {
    override suspend fun subscribe(): Flow<TopologyUpdate> {
        return tokensFlow(
            map(each(ServiceProvider2)) { it.providerId to providerDescription(it) }
        ).map { token ->
            when (token.added) {
                // An added token yields a Put with the description; a retracted token yields a
                // Remove carrying only the provider id.
                true -> TopologyUpdate.Put(token.value.first, token.value.second)
                false -> TopologyUpdate.Remove(token.value.first)
            }
        }
    }
}
