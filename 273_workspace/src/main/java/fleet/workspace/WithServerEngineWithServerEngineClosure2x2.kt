/*
 * Runs the caller's body in the given coroutine scope, passing it the host and port captured at
 * construction as a RealAddress.
 */
package fleet.workspace

import kotlinx.coroutines.CoroutineScope

internal class WithServerEngineWithServerEngineClosure2x2<T>(private val body: suspend CoroutineScope.(address: RealAddress) -> T,
                                                             private val connectorHost: String,
                                                             private val connectorPort: Int) : suspend (CoroutineScope) -> T {
  override suspend fun invoke(scope: CoroutineScope): T {
    // Because body extends CoroutineScope, scope becomes its receiver, and its result is returned
    // unchanged.
    return scope.body(RealAddress(connectorHost, connectorPort))
  }
}
