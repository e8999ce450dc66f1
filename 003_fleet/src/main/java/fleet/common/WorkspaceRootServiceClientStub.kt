/*
 * Implements the workspace root service on the client side by passing each call's method name and
 * arguments to a supplied handler.
 */
package fleet.common

import fleet.api.FileAddress
import fleet.util.UID
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

// Each call is forwarded to the handler together with the caller's continuation.
class WorkspaceRootServiceClientStub(val invocationHandler: (method: String, args: Array<Any?>, continuation: Continuation<Any?>) -> Any?) :
    WorkspaceRootService {
    /**
     * A handler result of COROUTINE_SUSPENDED suspends the caller until the continuation is
     * resumed; any other result is returned at once as the UID.
     */
    override suspend fun addWorkspaceRoot(
        address: FileAddress,
    ): UID = suspendCoroutineUninterceptedOrReturn { continuation ->
        invocationHandler(
            "addWorkspaceRoot",
            arrayOf(address),
            continuation as Continuation<Any?>,
        )
    }
    /**
     * Same protocol, with the result typed as Unit.
     */
    override suspend fun removeWorkspaceRoot(
        address: FileAddress,
    ): Unit = suspendCoroutineUninterceptedOrReturn { continuation ->
        invocationHandler(
            "removeWorkspaceRoot",
            arrayOf(address),
            continuation as Continuation<Any?>,
        )
    }
}
