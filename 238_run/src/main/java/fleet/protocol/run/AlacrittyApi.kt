/*
 * Declares the RPC contract for starting a terminal process remotely. The caller supplies the
 * command, initial size and cursor shape, a channel that receives terminal updates, and a channel
 * that carries control messages.
 */
package fleet.protocol.run

import fleet.api.IOError
import fleet.api.RpcResult
import fleet.api.SpawnedProcess
import fleet.api.exec.CursorShape
import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import fleet.rpc.remoteApiDescriptor
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel

@Rpc
interface AlacrittyApi : RemoteApi<Unit> {
  /**
   * Key under which this API is looked up, built from the generated descriptor.
   */
  companion object : ApiKey<AlacrittyApi> by ApiKey(remoteApiDescriptor<AlacrittyApi>())

  suspend fun execAlacritty(
    command: AlacrittyCommand,
    dimensions: TerminalDimensions,
    cursorShape: CursorShape,
    terminalUpdates: SendChannel<TerminalUpdateWrapper>,
    control: ReceiveChannel<AlacrittyControl>,
    hacks: Hacks,
  ): RpcResult<SpawnedProcess, IOError>
}
