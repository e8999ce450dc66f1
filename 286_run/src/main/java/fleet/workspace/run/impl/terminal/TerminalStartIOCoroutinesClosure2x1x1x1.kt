package fleet.workspace.run.impl.terminal

import kotlinx.coroutines.channels.ChannelResult

internal class TerminalStartIOCoroutinesClosure2x1x1x1(
  private val connector: FleetConnector,
) : suspend (ChannelResult<ByteArray>) -> Boolean {
  // Returns true once the channel is closed, otherwise forwards the bytes to the connector
  override suspend fun invoke(result: ChannelResult<ByteArray>): Boolean {
    // A closed channel ends the loop; no bytes are sent.
    if (result.isClosed) {
      return true
    }
    // A failed, non-closed result makes getOrThrow throw, which propagates to the caller.
    connector.sendBytes(result.getOrThrow(), true)
    return false
  }
}
