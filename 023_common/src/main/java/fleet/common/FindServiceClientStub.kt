/*
 * Implements FindService on the calling side by forwarding each search call to an invocation
 * handler. Each call passes its method name, its arguments as a positional array and the suspended
 * continuation. Entity behavior is delegated to a DetachedHostServiceEntity, so only the two
 * FindApi methods carry logic here.
 */
package fleet.common

import fleet.api.FindApi

import fleet.common.topology.HostServiceEntity
import fleet.common.topology.DetachedHostServiceEntity

import fleet.api.FindFileResult
import fleet.api.ProjectRootId
import fleet.api.ProtocolPath
import fleet.api.TextSearchControl
import fleet.api.TextSearchItem
import fleet.api.TextSearchOpts

import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

@Suppress("UNCHECKED_CAST")
class FindServiceClientStub(val invocationHandler: (methodName: String, args: Array<Any?>, continuation: Continuation<Any?>) -> Any?) : FindService, HostServiceEntity<FindApi> by DetachedHostServiceEntity() {
  override suspend fun findFile(projectId: ProjectRootId, query: List<String>, offset: Int, limit: Int): FindFileResult {
      // The handler either returns the result directly or returns the suspension marker and later
      // resumes the continuation with the findFile result.
      return suspendCoroutineUninterceptedOrReturn { continuation ->
        invocationHandler("findFile", arrayOf(projectId, query, offset, limit), continuation as Continuation<Any?>)
      }  
  }
  /**
   * Both channels go into the argument array as they are, after the plain values, in declaration
   * order.
   */
  override suspend fun findText(projectRoot: ProtocolPath, query: String, opts: TextSearchOpts, limit: Int, results: SendChannel<TextSearchItem>, control: ReceiveChannel<TextSearchControl>) {
      return suspendCoroutineUninterceptedOrReturn { continuation ->
        invocationHandler("findText", arrayOf(projectRoot, query, opts, limit, results, control), continuation as Continuation<Any?>)
      }  
  }
}
