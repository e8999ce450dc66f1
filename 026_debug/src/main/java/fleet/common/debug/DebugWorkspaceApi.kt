/*
 * Declares the remote workspace debug API and the key that identifies it. The key is built from
 * the descriptor and Unit's serializer; checkNotNull throws an IllegalStateException with a
 * message if the descriptor is null.
 */
package fleet.common.debug

import fleet.protocol.debug.DebugSessionCommand
import fleet.protocol.debug.DebugSessionId
import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.Rpc
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.serialization.builtins.serializer

@Rpc
interface DebugWorkspaceApi : RemoteApi<Unit> {
  /**
   * Takes the id of a debug session and the channel on which commands for it arrive; the caller
   * supplies the channel.
   */
  suspend fun connectToSession(debugSessionId: DebugSessionId, commandsChannel: ReceiveChannel<DebugSessionCommand>)

  /** The key under which the workspace debug service is found; its descriptor is the generated one. */
  companion object : ApiKey<DebugWorkspaceApi> by ApiKey.build(
    checkNotNull<RemoteApiDescriptor<DebugWorkspaceApi>>(DebugWorkspaceApiRemoteApiDescriptorImpl) {
      "Couldn't get remoteApiDescriptor for ${DebugWorkspaceApi::class}, enable RPC plugin"
    },
    Unit.serializer()
  )
}
