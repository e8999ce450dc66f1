/*
 * Forwards each `attach` call to a generic invocation handler, packing the arguments into an array
 * in declaration order.
 */
package fleet.common.run.api

import fleet.util.UID
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.Flow

class AttachApiClientStub(val invocationHandler: (method: String, args: Array<Any?>, continuation: Continuation<Any?>) -> Any?) : AttachApi {
  override suspend fun attach(entityWithOutput: UID, stdin: Flow<StdinCommand>, lastTimestamp: Long): Flow<List<TerminalCommand>> {
    // The handler either returns the result directly or returns the suspension marker and later
    // resumes the passed continuation, so the stub never blocks.
    return suspendCoroutineUninterceptedOrReturn { continuation ->
      @Suppress("UNCHECKED_CAST")
      invocationHandler("attach", arrayOf<Any?>(entityWithOutput, stdin, lastTimestamp), continuation as Continuation<Any?>)
    }
  }
}
