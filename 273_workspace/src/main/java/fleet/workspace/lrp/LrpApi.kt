/*
 * Declares the RPC interface for querying and controlling a long-running task by its id: pid, a
 * flow of statuses, attaching stdio, and termination. Its companion key is built from
 * LrpApiRemoteApiDescriptorImpl with a Unit serializer.
 */
package fleet.workspace.lrp

import fleet.api.lrp.LrpTaskId
import fleet.api.lrp.LrpTaskStatus
import fleet.api.lrp.Pid
import fleet.api.lrp.Stdio
import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.serializer

@Rpc
interface LrpApi : RemoteApi<Unit> {
  /**
   * Retrieve pid of this process, or null if there is none.
   */
  suspend fun pid(id: LrpTaskId): Pid?

  suspend fun processStatuses(id: LrpTaskId): Flow<LrpTaskStatus>

  suspend fun attachIo(id: LrpTaskId, stdio: Stdio): Boolean

  suspend fun terminate(id: LrpTaskId)

  companion object : ApiKey<LrpApi> by ApiKey.build(LrpApiRemoteApiDescriptorImpl, serializer<Unit>())
}
