/*
 * Declares the simulators RPC contract, registered under an ApiKey from its descriptor: three
 * streaming methods and a refresh call.
 */
package fleet.mercury.protocol

import fleet.api.FileAddress
import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import fleet.rpc.remoteApiDescriptor

import kotlin.Unit

import kotlinx.coroutines.flow.Flow

@Rpc
interface MercurySimulatorsApi : RemoteApi<Unit> {
  companion object : ApiKey<MercurySimulatorsApi> by ApiKey(remoteApiDescriptor<MercurySimulatorsApi>())
  suspend fun getWatchingFileAddressesFlow(): Flow<List<FileAddress>>
  suspend fun refresh()
  suspend fun getRunningSimulatorRuntimesUpdatesFlow(): Flow<SimulatorUpdateStatus>
  /**
   * Only this stream takes a requestor, and its elements may be null.
   */
  suspend fun getIncompatibleSimulatorRuntimesDialogFlow(requestor: RequestorId): Flow<IncompatibleVirtualExecutionTargetDialog?>
}
