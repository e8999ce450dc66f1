/*
 * Declares the RPC contract for debug-session workers: look up a worker's WebSocket port or detach
 * a worker, both keyed by the debug session UID.
 */
package fleet.plugins.dotnet.workspace.services

import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.Rpc
import fleet.util.UID
import kotlinx.serialization.serializer

@Rpc
interface DotnetDebugApi: RemoteApi<Unit> {
  suspend fun getWebSocketPortForWorker(debugSessionId: UID): Int
  suspend fun detachWorker(debugSessionId: UID)
  /**
   * The companion acts as the ApiKey for this API; checkNotNull throws with this message if the
   * descriptor reference resolves to null.
   */
  companion object : ApiKey<DotnetDebugApi> by ApiKey.build(
    checkNotNull(DotnetDebugApiRemoteApiDescriptorImpl as RemoteApiDescriptor<DotnetDebugApi>?) {
      "Couldn't get remoteApiDescriptor for ${DotnetDebugApi::class}, enable RPC plugin"
    }, serializer<Unit>())
}
