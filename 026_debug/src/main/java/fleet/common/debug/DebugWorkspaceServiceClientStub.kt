/*
 * Client-side DebugWorkspaceService that passes each API call to invocationHandler by name and
 * arguments; its ServiceEntity members come from a DetachedServiceEntity.
 */
package fleet.common.debug

import fleet.common.topology.DetachedServiceEntity
import fleet.common.topology.ServiceEntity
import fleet.protocol.debug.DebugSessionCommand
import fleet.protocol.debug.DebugSessionId
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.channels.ReceiveChannel

class DebugWorkspaceServiceClientStub(val invocationHandler: (String, Array<out Any?>, Continuation<Any?>) -> Any?) :
  DebugWorkspaceService, ServiceEntity<DebugWorkspaceApi> by DetachedServiceEntity() {
  override suspend fun connectToSession(
    debugSessionId: DebugSessionId,
    commandsChannel: ReceiveChannel<DebugSessionCommand>
  ) {
    // If the handler returns COROUTINE_SUSPENDED, the caller suspends until the continuation
    // resumes; any other value completes the call at once. The cast is unchecked because the
    // continuation is typed for Unit.
    return suspendCoroutineUninterceptedOrReturn { continuation ->
      @Suppress("UNCHECKED_CAST")
      invocationHandler.invoke("connectToSession", arrayOf(debugSessionId, commandsChannel), continuation as Continuation<Any?>)
    }
  }

}
