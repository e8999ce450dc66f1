/*
 * Declares an RPC API with one suspend call, getProcess, which returns a remote flow of preview
 * progress states.
 */
package fleet.mercury.common.compose

import fleet.api.topology.ApiKey
import fleet.mercury.protocol.compose.PreviewProgressState
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import fleet.rpc.core.RpcFlow
import fleet.rpc.remoteApiDescriptor

@Rpc
interface ComposePreviewListeningApi : RemoteApi<Unit> {
  suspend fun getProcess(): RpcFlow<PreviewProgressState>

  /**
   * The companion doubles as the API key and is built from this interface's generated remote
   * descriptor.
   */
  companion object : ApiKey<ComposePreviewListeningApi> by ApiKey(remoteApiDescriptor<ComposePreviewListeningApi>())
}
