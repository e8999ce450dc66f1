/*
 * Carries causality across RPC calls. Outgoing requests get the client's current vector clock as
 * compressed JSON meta under the key CompressedVectorClock. A result carrying that key makes the
 * caller suspend until the local kernel has caught up to the clock. Both directions are skipped
 * when the coroutine context holds WithoutCausalityContextElement.
 */
package fleet.common

import com.jetbrains.rhizomedb.DbContext

import fleet.kernel.Kernel
import fleet.kernel.TimedOutWaitingForClockException
import fleet.kernel.await
import fleet.kernel.db
import fleet.kernel.rebase.getClientClock
import fleet.rpc.client.RpcCausalityTimeout
import fleet.rpc.client.RpcInterceptor
import fleet.rpc.core.RpcMessage
import fleet.util.WithoutCausalityContextElement
import fleet.util.logging.KLoggers

import kotlin.coroutines.coroutineContext

import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json

object ClientCausalityRequestInterceptor : RpcInterceptor {
  private val log = KLoggers.logger({})
  /**
   * Nullable, so meta that decodes to null makes interceptCallResult return early.
   */
  private val serializer = fleet.util.CompressedVectorClock.serializer().nullable

  override suspend fun interceptCallRequest(request: RpcMessage.CallRequest): RpcMessage.CallRequest {
    // Without a bound DbContext, db() has nothing to read a clock from, so the request passes
    // through unchanged.
    if (coroutineContext[WithoutCausalityContextElement] != null || !DbContext.isBound()) {
      return request
    }
    else {
      val clientClock = getClientClock(db())
      // A null client clock leaves the request untouched. Otherwise the existing meta is kept, and
      // the clock key is added or overwritten.
      return clientClock?.let {
        val element = Json.encodeToJsonElement(serializer, clientClock.compressed())
        request.copy(meta = request.meta + ("CompressedVectorClock" to element))
      } ?: request
    }
  }

  /**
   * Suspends until the local kernel has processed transactions up to the clock the server
   * returned. Results without that meta, or of calls that opted out of causality, return at once.
   */
  override suspend fun interceptCallResult(displayName: String, result: RpcMessage.CallResult) {
    if (coroutineContext[WithoutCausalityContextElement] != null) return
    val element = result.meta["CompressedVectorClock"] ?: return
    val clock = Json.decodeFromJsonElement(serializer, element) ?: return
    // Read only for the trace message below.
    val kernel = coroutineContext[Kernel]
    log.trace { "Waiting for kernel `$kernel` to process transactions up to $clock" }
    try {
      clock.await()
    }
    catch (ex: TimedOutWaitingForClockException) {
      log.warn(ex) { "$displayName Timed out waiting for causal" }
      throw RpcCausalityTimeout("Client has timed out waiting for causal", ex)
    }
  }
}
