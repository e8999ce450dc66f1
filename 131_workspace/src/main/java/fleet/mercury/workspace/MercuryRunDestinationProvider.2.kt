package fleet.mercury.workspace

import fleet.common.topology.all
import fleet.mercury.protocol.MercuryRunDestinationApi
import fleet.plugins.runDestination.protocol.RunDestination
import fleet.plugins.runDestination.protocol.RunDestinationContext
import fleet.plugins.runDestination.workspace.api.RunDestinationProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

class MercuryRunDestinationProvider : RunDestinationProvider {
  /**
   * With no MercuryRunDestinationApi, or more than one, this returns an empty flow instead of
   * failing, so callers just see no destinations.
   */
  override suspend fun getDestinations(source: RunDestinationContext): Flow<List<RunDestination>> =
    all(MercuryRunDestinationApi).singleOrNull()?.api?.getDestinations(source, Unit) ?: emptyFlow()
}
