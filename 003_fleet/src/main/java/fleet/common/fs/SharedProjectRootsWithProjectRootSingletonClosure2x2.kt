package fleet.common.fs

import fleet.common.topology.Service
import kotlinx.coroutines.CoroutineScope

// Runs the given body against the service handed in by the project root singleton.
internal class SharedProjectRootsWithProjectRootSingletonClosure2x2(
    private val body: suspend Service<*>.() -> Unit
) : suspend (CoroutineScope, Service<*>) -> Unit {
    /**
     * The scope parameter is never used; the body runs with the service as its receiver.
     */
    override suspend fun invoke(scope: CoroutineScope, service: Service<*>) {
        service.body()
    }
}
