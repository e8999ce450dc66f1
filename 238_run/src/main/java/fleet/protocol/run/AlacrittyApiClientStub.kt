/*
 * Client-side proxy for AlacrittyApi that turns each call into a generic invocation. The method
 * name, the arguments in declaration order and the caller's continuation are handed to
 * invocationHandler, which performs the remote call.
 */
package fleet.protocol.run

import fleet.api.IOError
import fleet.api.RpcResult
import fleet.api.SpawnedProcess
import fleet.api.exec.CursorShape
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel

internal class AlacrittyApiClientStub(
  val invocationHandler: (String, Array<Any?>, Continuation<Any?>) -> Any?,
) : AlacrittyApi {
  override suspend fun execAlacritty(
    command: AlacrittyCommand,
    dimensions: TerminalDimensions,
    cursorShape: CursorShape,
    terminalUpdates: SendChannel<TerminalUpdateWrapper>,
    control: ReceiveChannel<AlacrittyControl>,
    hacks: Hacks,
  ): RpcResult<SpawnedProcess, IOError> {
    // The handler may return the result directly, or return the suspension marker and resume the
    // continuation later; suspendCoroutineUninterceptedOrReturn supports both without extra
    // dispatch.
    return suspendCoroutineUninterceptedOrReturn { continuation ->
      @Suppress("UNCHECKED_CAST")
      invocationHandler("execAlacritty", arrayOf<Any?>(command, dimensions, cursorShape, terminalUpdates, control, hacks), continuation as Continuation<Any?>)
    }
  }
}
