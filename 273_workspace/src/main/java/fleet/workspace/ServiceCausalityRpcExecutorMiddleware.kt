package fleet.workspace

import fleet.kernel.await
import fleet.kernel.rebase.getClientClock
import fleet.kernel.transactorOrNull
import fleet.rpc.client.RpcCausalityTimeout
import fleet.rpc.core.RpcMessage
import fleet.rpc.server.RpcExecutorMiddleware
import fleet.kernel.TimedOutWaitingForClockException
import fleet.util.CompressedVectorClock
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json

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
    val answer = execute(request)
    if (answer !is RpcMessage.CallResult) return answer
    val serverClock = getClientClock(transactor.lastKnownDb) ?: return answer
    return answer.copy(meta = answer.meta + (CLOCK_KEY to Json.encodeToJsonElement(serializer, serverClock.compressed())))
  }
}
