package fleet.plugins.smartMode.frontend

import com.jetbrains.rhizomedb.byEntityType
import com.jetbrains.rhizomedb.exists
import fleet.api.BackendRestartNeeded
import fleet.kernel.change
import fleet.kernel.shared
import fleet.plugins.smartMode.common.DiagnosticsService
import kotlinx.coroutines.CoroutineScope

/**
 * Invalidates caches of all diagnostics services and marks the ones that need a backend restart.
 */
internal class SmartModePluginLoadClosure12x1x1x1 : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val services = byEntityType(DiagnosticsService::class)
    // Every service's cache is invalidated before any write; only those returning RESTART are
    // kept, so an empty service set writes nothing.
    val servicesToRestart = services.filter { service ->
      service.invalidateCaches() == BackendRestartNeeded.RESTART
    }

    // The restart flags are written in one change, after all invalidations have finished.
    change {
      shared {
        // Services may have been removed while caches were being invalidated.
        servicesToRestart.forEach { service ->
          if (service.exists()) {
            service.restartNeeded = true
          }
        }
      }
    }
  }
}
