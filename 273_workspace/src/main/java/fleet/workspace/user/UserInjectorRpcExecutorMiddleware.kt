/*
 * Runs each RPC call with its caller's UserEntity in the coroutine context when the request
 * metadata's "UserId" decodes to a known user, so handlers can read it through rpcUser.
 */
package fleet.workspace.user

import com.jetbrains.rhizomedb.entities
import fleet.api.UserId
import fleet.common.user.UserEntity
import fleet.rpc.core.RpcMessage
import fleet.rpc.server.RpcExecutorMiddleware
import fleet.util.singleOrNullOrThrow
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

object UserInjectorRpcExecutorMiddleware : RpcExecutorMiddleware {
  override suspend fun execute(request: RpcMessage.CallRequest, execute: suspend (RpcMessage.CallRequest) -> RpcMessage): RpcMessage {
    val userEntity = request.meta["UserId"]
      ?.let { Json.decodeFromJsonElement(UserId.serializer(), it) }
      ?.let { entities(UserEntity.userIdAttr, it).singleOrNullOrThrow() }

    return if (userEntity != null) {
      withContext(UserCoroutineContextElement(userEntity)) {
        execute(request)
      }
    } else {
      // If there is no id or no matching entity, the call runs with its context unchanged.
      execute(request)
    }
  }
}
