/*
 * Binds a suspend call to one service and runs it inside withoutCausality when invoked; the scope
 * argument passed to invoke is not used.
 */
package fleet.plugins.devkit.frontend

import fleet.common.topology.ServiceEntity
import fleet.util.withoutCausality
import kotlinx.coroutines.CoroutineScope

internal class HealthCheckTabEntityDiagnosticsRpcCallClosure2x1<S : ServiceEntity<*>, T>(
  private val call: suspend CoroutineScope.(S) -> T,
  private val service: S,
) : suspend (CoroutineScope) -> T {
  override suspend fun invoke(scope: CoroutineScope): T = withoutCausality {
    call(service)
  }
}
