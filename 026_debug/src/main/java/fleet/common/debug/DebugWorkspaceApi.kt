package fleet.common.debug

import fleet.protocol.debug.DebugSessionCommand
import fleet.protocol.debug.DebugSessionId
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import kotlinx.coroutines.channels.ReceiveChannel

@Rpc
interface DebugWorkspaceApi : RemoteApi<Unit> {
  /**
   * Runs for the lifetime of the session connection, receiving commands through the channel.
   */
  suspend fun connectToSession(debugSessionId: DebugSessionId, commandsChannel: ReceiveChannel<DebugSessionCommand>)
}
