package fleet.workspace.user

import fleet.common.user.UserEntity
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * Carries the user on whose behalf an rpc call runs; read back with rpcUser().
 */
class UserCoroutineContextElement(val userEntity: UserEntity) : AbstractCoroutineContextElement(Key) {
  companion object Key : CoroutineContext.Key<UserCoroutineContextElement>
}
