/*
 * Implements DebugWorkspaceApi on the calling side by packing each call into a method name and an
 * argument array and passing them to the invocationHandler given at construction.
 */
package fleet.common.debug

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.channels.ReceiveChannel

/**
 * A suspend function value takes the caller's continuation as an extra last argument, which is why
 * the handler can be cast to a three-argument function.
 */
class DebugWorkspaceApiClientStub(val invocationHandler: suspend (id: String, args: Array<Any?>) -> Any?) : DebugWorkspaceApi {
  override suspend fun connectToSession(debugSessionId: fleet.protocol.debug.DebugSessionId, commandsChannel: ReceiveChannel<fleet.protocol.debug.DebugSessionCommand>) {
    // The caller's continuation goes straight to the handler, whose result is returned as is
    suspendCoroutineUninterceptedOrReturn<Unit> { continuation ->
      @Suppress("UNCHECKED_CAST")
      (invocationHandler as (String, Array<Any?>, Continuation<Unit>) -> Any?)("connectToSession", arrayOf(debugSessionId, commandsChannel), continuation)
    }
  }

}
