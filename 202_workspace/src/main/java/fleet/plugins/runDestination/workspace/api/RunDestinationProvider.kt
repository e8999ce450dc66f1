/*
 * Contract for supplying the run destinations of a context as a flow, each emission being a list
 * of destinations.
 */
package fleet.plugins.runDestination.workspace.api

import fleet.plugins.runDestination.protocol.RunDestination
import fleet.plugins.runDestination.protocol.RunDestinationContext

import kotlinx.coroutines.flow.Flow

interface RunDestinationProvider {
  suspend fun getDestinations(source: RunDestinationContext): Flow<List<RunDestination>>
}
