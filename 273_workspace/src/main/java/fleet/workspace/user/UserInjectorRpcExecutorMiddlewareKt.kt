/*
 * Returns the UserEntity that the RPC middleware put into the current coroutine context, or null
 * if there is none.
 */
@file:JvmName("UserInjectorRpcExecutorMiddlewareKt")

package fleet.workspace.user

import fleet.common.user.UserEntity
import kotlin.coroutines.coroutineContext

suspend fun rpcUser() : UserEntity? =
  coroutineContext[UserCoroutineContextElement]?.userEntity
