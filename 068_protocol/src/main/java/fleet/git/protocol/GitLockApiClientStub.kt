/*
 * Client side of GitLockApi: lock passes its name, id and heartbeat channel to invocationHandler
 * with the caller's continuation. It returns at once, or after the handler resumes the
 * continuation with Unit.
 */
package fleet.git.protocol

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.jvm.functions.Function3
import kotlinx.coroutines.channels.ReceiveChannel

class GitLockApiClientStub(val invocationHandler: Function3<String, Array<Any?>, Continuation<Any?>, Any?>) :
  GitLockApi {
  override suspend fun lock(id: String, heartbeats: ReceiveChannel<Unit>): Unit =
    suspendCoroutineUninterceptedOrReturn { c: Continuation<Unit> ->
      invocationHandler(
        "lock",
        arrayOf(id, heartbeats),
        c as Continuation<Any?>
      )
    }

}
