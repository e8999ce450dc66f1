/*
 * A suspend callback that asks the diagnostics API to invalidate caches and, when the reply is
 * RESTART, marks the service as needing a restart.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.api.BackendRestartNeeded
import fleet.api.DiagnosticsApi
import fleet.common.topology.Service
import fleet.kernel.change
import fleet.kernel.shared
import fleet.plugins.smartMode.common.setRestartNeeded
import kotlinx.coroutines.CoroutineScope

internal class DiagnosticsServiceViewDiagnosticsServiceViewClosure1x7x2x1x1(private val diagnosticsService: Service<DiagnosticsApi>) : suspend (CoroutineScope, DiagnosticsApi) -> Unit {
  override suspend operator fun invoke(scope: CoroutineScope, api: DiagnosticsApi) {
    // The scope parameter is unused; only this call's result decides whether any state is written.
    val restartNeeded = api.invalidateCaches()
    // Mark the service as needing a restart when the backend asks for it
    if (restartNeeded == BackendRestartNeeded.RESTART) {
      // setRestartNeeded is called only inside change and then shared, and any reply other than
      // RESTART writes nothing.
      change {
        shared {
          setRestartNeeded(diagnosticsService)
        }
      }
    }
  }
}
