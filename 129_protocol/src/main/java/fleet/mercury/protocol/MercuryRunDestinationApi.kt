/*
 * Declares the RPC contract for run destinations: streaming the current destination lists,
 * installing destinations for a caller named by Context, and asking for a refresh for a project
 * and task type. The companion is an ApiKey built from the generated remote descriptor, under
 * which the API is looked up.
 */
package fleet.mercury.protocol

import fleet.api.ProjectRootId
import fleet.api.topology.ApiKey
import fleet.plugins.runDestination.protocol.InstallDestinationsStatus
import fleet.plugins.runDestination.protocol.RunDestination
import fleet.plugins.runDestination.protocol.RunDestinationContext
import fleet.protocol.run.TaskType
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import fleet.rpc.remoteApiDescriptor

import kotlin.Unit

import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.Serializable

@Rpc
interface MercuryRunDestinationApi: RemoteApi<Unit> {
  @Serializable
  data class Context(val requestor: RequestorId)
  
  /**
   * The result is a Flow, so the descriptor marks it as a stream of lists, not a single value.
   */
  suspend fun getDestinations(source: RunDestinationContext, context: Unit): Flow<List<RunDestination>>

  suspend fun installDestinations(source: RunDestinationContext, context: Context): InstallDestinationsStatus

  suspend fun triggerDestinationsUpdate(projectId: ProjectRootId, type: TaskType)

  companion object : ApiKey<MercuryRunDestinationApi> by ApiKey(remoteApiDescriptor<MercuryRunDestinationApi>())
}
