/*
 * Declares an RPC interface for hot swapping. One call subscribes to a flow of notifications, and
 * the other reloads changed classes for a project, returning success or a HotswapError.
 */
package fleet.java.protocol

import fleet.api.ProjectRootId
import fleet.api.RpcResult
import fleet.api.modules.ModuleId
import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.serializer

@Rpc
interface HotswapApi : RemoteApi<Unit> {
  suspend fun subscribeToNotifications(): Flow<HotswapNotification>
  /**
   * The default value applies at the call site, so the stub still sends null explicitly as the
   * second argument.
   */
  suspend fun reloadChangedClasses(projectId: ProjectRootId, generatedPaths: Map<ModuleId, Set<String>>? = null): RpcResult<Unit, HotswapError>

  companion object : ApiKey<HotswapApi> by ApiKey.build(remoteApiDescriptor = HotswapApiRemoteApiDescriptorImpl ?: error("Couldn't get remoteApiDescriptor for ${HotswapApi::class}, enable RPC plugin"),
     objectSerializer = serializer<Unit>())
}
