/*
 * Stops the engine with a 200 ms grace period and a 300 ms overall timeout.
 */
package fleet.workspace

import io.ktor.server.engine.ApplicationEngine
import kotlinx.coroutines.CoroutineScope

internal class WithServerEngineWithServerEngineClosure2x3(private val engine: ApplicationEngine) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Shutdown is forced after timeoutMillis even if requests are still running.
    engine.stop(
        gracePeriodMillis = 200,
        timeoutMillis = 300
    )
  }
}
