/*
 * Adds the current user's id, JSON-encoded, to the meta of each outgoing RPC call request when a
 * user is known.
 */
package fleet.frontend.user

import fleet.api.UserId
import fleet.kernel.Transactor
import fleet.rpc.client.RpcInterceptor
import fleet.rpc.core.RpcMessage
import kotlin.coroutines.coroutineContext
import kotlinx.serialization.json.Json

/**
 * Injects current userId into CallRequest's meta.
 */
object UserInjectorRpcInterceptor : RpcInterceptor {
  /** Injects UserId into rpc call */
  override suspend fun interceptCallRequest(request: RpcMessage.CallRequest): RpcMessage.CallRequest =
    coroutineContext[Transactor]?.let {
      // With no Transactor in the coroutine context or no current user, the request passes through
      // unchanged; otherwise a "UserId" entry is added, replacing any existing one.
      currentUserOrNull()?.userId?.let { userId ->
        request.copy(
          meta = request.meta +
                 ("UserId" to Json.encodeToJsonElement(
                   UserId.Companion.serializer(), userId)))
      } ?: request
    } ?: request
}
