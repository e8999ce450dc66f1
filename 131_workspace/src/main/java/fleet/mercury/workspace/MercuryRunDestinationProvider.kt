/*
 * Serves run destinations from the MercuryRunDestinationApi service found in the topology. When
 * there are none or several, it returns an empty flow, so callers see no destinations rather than
 * an error. It passes Unit as the context.
 */
package fleet.mercury.workspace

import fleet.common.topology.all
import fleet.mercury.protocol.MercuryRunDestinationApi
import fleet.plugins.runDestination.protocol.RunDestination
import fleet.plugins.runDestination.protocol.RunDestinationContext
import fleet.plugins.runDestination.workspace.api.RunDestinationProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

internal class MercuryRunDestinationProvider : RunDestinationProvider {
  override suspend fun getDestinations(source: RunDestinationContext): Flow<List<RunDestination>> {
    val api = all(MercuryRunDestinationApi).singleOrNull()?.api as MercuryRunDestinationApi?
              ?: return emptyFlow()
    return api.getDestinations(source, Unit)
  }
}
