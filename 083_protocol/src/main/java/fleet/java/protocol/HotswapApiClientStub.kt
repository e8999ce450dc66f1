/*
 * A client stub for HotswapApi that forwards each call to the invocation handler, passing the
 * method name and its arguments as an array and casting the untyped result back.
 */
package fleet.java.protocol

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class HotswapApiClientStub(
  @PublishedApi
  internal val invocationHandler: (methodFqn: String, args: Array<Any?>, Continuation<Any?>) -> Any?,
) : fleet.java.protocol.HotswapApi {
  /**
   * Both parameters are sent even when generatedPaths is null, so the receiving side always gets
   * two arguments.
   */
  override suspend fun reloadChangedClasses(projectId: fleet.api.ProjectRootId, generatedPaths: kotlin.collections.Map<fleet.api.modules.ModuleId, kotlin.collections.Set<kotlin.String>>?): fleet.api.RpcResult<kotlin.Unit, fleet.java.protocol.HotswapError> =
  @Suppress("UNCHECKED_CAST") (suspendCoroutineUninterceptedOrReturn { c -> invocationHandler("reloadChangedClasses", arrayOf(projectId, generatedPaths), c) } as fleet.api.RpcResult<kotlin.Unit, fleet.java.protocol.HotswapError> )
  /**
   * This method takes no arguments, so the handler receives an empty array.
   */
  override suspend fun subscribeToNotifications(): kotlinx.coroutines.flow.Flow<fleet.java.protocol.HotswapNotification> =
  @Suppress("UNCHECKED_CAST") (suspendCoroutineUninterceptedOrReturn { c -> invocationHandler("subscribeToNotifications", arrayOf(), c) } as kotlinx.coroutines.flow.Flow<fleet.java.protocol.HotswapNotification> )
}
