/*
 * Declares the RPC interface for adding a task id with its arguments, removing one, and listing
 * running task ids. Its companion key uses LrpHookApiRemoteApiDescriptorImpl.
 */
package fleet.workspace.lrp

import fleet.api.lrp.LrpTaskArguments
import fleet.api.lrp.LrpTaskId
import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import kotlinx.serialization.serializer

@Rpc
interface LrpHookApi : RemoteApi<Unit> {
  suspend fun runningProcesses(): Set<LrpTaskId>
  suspend fun add(id: LrpTaskId, arguments: LrpTaskArguments)
  suspend fun remove(id: LrpTaskId)

  companion object : ApiKey<LrpHookApi> by ApiKey.build(LrpHookApiRemoteApiDescriptorImpl, serializer<Unit>())
}
