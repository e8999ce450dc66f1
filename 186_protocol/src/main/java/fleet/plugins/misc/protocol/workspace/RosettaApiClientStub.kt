/*
 * Implements RosettaApi for callers by passing each call to invocationHandler with the method
 * name, an empty argument array and the caller's continuation.
 */
package fleet.plugins.misc.protocol.workspace

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class RosettaApiClientStub(
  val invocationHandler: (String, Array<Any?>, Continuation<Any?>) -> Any?,
) : RosettaApi {
  @Suppress("UNCHECKED_CAST")
  override suspend fun isUnderRosetta(): Boolean = suspendCoroutineUninterceptedOrReturn { c -> invocationHandler("isUnderRosetta", arrayOf(), c as Continuation<Any?>) }
}
