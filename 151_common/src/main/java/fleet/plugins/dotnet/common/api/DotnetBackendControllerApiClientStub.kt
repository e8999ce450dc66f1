/*
 * Client-side proxy for the backend controller API that forwards each call to a single handler,
 * passing the method name, an empty argument array and the caller's continuation.
 */
package fleet.plugins.dotnet.common.api

import kotlinx.coroutines.flow.Flow
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.jvm.functions.Function3

class DotnetBackendControllerApiClientStub constructor(val invocationHandler: Function3<String, Array<kotlin.Any?>, Continuation<kotlin.Any?>, kotlin.Any?>) : DotnetBackendControllerApi {
  override suspend fun subscribeToDotnetBackendException(): Flow<String> {
    // The handler either returns the result at once or suspends and resumes the continuation
    // later, and the result is then cast to a string flow.
    return suspendCoroutineUninterceptedOrReturn {
      invocationHandler(
        "subscribeToDotnetBackendException",
        arrayOf<kotlin.Any?>(),
        it
      )
    } as kotlinx.coroutines.flow.Flow<kotlin.String>
  }
  override suspend fun invalidateCaches(): Unit {
    // The handler's result is discarded because this method returns Unit.
    suspendCoroutineUninterceptedOrReturn {
      invocationHandler(
        "invalidateCaches",
        arrayOf<kotlin.Any?>(),
        it
      )
    }
  }
}
