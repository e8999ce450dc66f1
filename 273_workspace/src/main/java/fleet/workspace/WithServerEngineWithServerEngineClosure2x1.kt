/*
 * Reads the host and port of the engine's first resolved connector once the engine is running.
 */
package fleet.workspace

import io.ktor.server.engine.ApplicationEngine
import kotlinx.coroutines.CoroutineScope

internal class WithServerEngineWithServerEngineClosure2x1(private val engine: ApplicationEngine) : suspend (CoroutineScope) -> Pair<String, Int> {
  override suspend fun invoke(scope: CoroutineScope): Pair<String, Int> {
    // first() throws if the engine resolved no connectors.
    return engine.resolvedConnectors().first().run {
      host to port
    }
  }
}
