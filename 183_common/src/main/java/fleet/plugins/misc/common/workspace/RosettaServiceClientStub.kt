/*
 * A client-side RosettaService that forwards each call to a supplied invocation handler and
 * delegates its entity members to a detached service entity.
 */
package fleet.plugins.misc.common.workspace

import fleet.common.topology.DetachedServiceEntity
import fleet.common.topology.ServiceEntity
import fleet.plugins.misc.protocol.workspace.RosettaApi
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class RosettaServiceClientStub(
  val invocationHandler: (methodName: String, args: Array<Any?>, continuation: Continuation<Any?>) -> Any?
) : RosettaService, ServiceEntity<RosettaApi> by DetachedServiceEntity() {
  /**
   * The handler gets the method name, an empty argument array and the raw continuation, and may
   * return the Boolean directly or suspend and resume the continuation later.
   */
  @Suppress("UNCHECKED_CAST")
  override suspend fun isUnderRosetta(): Boolean =
    suspendCoroutineUninterceptedOrReturn { c ->
      invocationHandler(
        "isUnderRosetta",
        emptyArray<Any?>(),
        c as Continuation<Any?>
      )
    }
}
