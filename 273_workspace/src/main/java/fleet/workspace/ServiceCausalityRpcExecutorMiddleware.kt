package fleet.workspace

import fleet.kernel.Transactor
import fleet.kernel.await
import fleet.kernel.rebase.getClientClock
import fleet.kernel.transactorOrNull
import fleet.rpc.client.RpcCausalityTimeout
import fleet.rpc.core.RpcMessage
import fleet.rpc.core.StreamEndMeta
import fleet.rpc.server.RpcExecutorMiddleware
import fleet.kernel.TimedOutWaitingForClockException
import fleet.util.CompressedVectorClock
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

/**
 * The server side of causality: a call that carries its client's workspace clock runs once this kernel has seen
 * every transaction that clock counts, and its result carries this kernel's clock back, so the client can wait to
 * see what the call did.
 */
object ServiceCausalityRpcExecutorMiddleware : RpcExecutorMiddleware {
  private const val CLOCK_KEY = "CompressedVectorClock"
  private val serializer = CompressedVectorClock.serializer().nullable

  override suspend fun execute(request: RpcMessage.CallRequest, execute: suspend (RpcMessage.CallRequest) -> RpcMessage): RpcMessage {
    val transactor = currentCoroutineContext().transactorOrNull ?: return execute(request)
    val clientClock = request.meta[CLOCK_KEY]?.let { Json.decodeFromJsonElement(serializer, it) }
    if (clientClock != null) {
      try {
        clientClock.await()
      }
      catch (e: TimedOutWaitingForClockException) {
        throw RpcCausalityTimeout("Server has timed out waiting for causal", e)
      }
    }
    // the streams of its result carry this kernel's clock at their end, when they have done their work
    val answer = withContext(StreamEndMeta { clockMeta(transactor) }) { execute(request) }
    if (answer !is RpcMessage.CallResult) return answer
    return answer.copy(meta = answer.meta + clockMeta(transactor))
  }

  private fun clockMeta(transactor: Transactor): Map<String, JsonElement> =
    getClientClock(transactor.lastKnownDb)?.let { mapOf(CLOCK_KEY to Json.encodeToJsonElement(serializer, it.compressed())) }.orEmpty()
}
