/*
 * Client-side rename service where each API call is passed by method name to an invocation
 * handler, which makes the remote call and completes the caller's coroutine.
 */
package fleet.common.code.rename

import fleet.common.topology.ServiceEntity
import fleet.common.topology.DetachedServiceEntity
import fleet.protocol.code.rename.RenameApi
import fleet.protocol.code.rename.RenameSession
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.jvm.functions.Function3

/**
 * Each stub delegates its entity members to its own DetachedServiceEntity, and only the API method
 * goes through the handler.
 */
class RenameServiceClientStub(
  val invocationHandler: Function3<@ParameterName(name = "methodFqn") String, @ParameterName(
          name = "args") Array<Any?>, @ParameterName(name = "continuation") Continuation<Any?>, out Any?>
) : RenameService, ServiceEntity<RenameApi> by DetachedServiceEntity() {
  override suspend fun createRenameSession(): RenameSession {
    // The handler may suspend and resume the caller's continuation directly
    return suspendCoroutineUninterceptedOrReturn<RenameSession>(fun(__continuation: Continuation<RenameSession>): Any? {
      // The name must match the one accepted by the descriptor's getSignature and call; args is
      // empty because the method takes no parameters.
      return this.invocationHandler("createRenameSession", emptyArray(), __continuation as Continuation<Any?>)
    })
  }
}
