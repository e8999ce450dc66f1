/*
 * Schedules a restart of a backend controller whenever a diagnostic flagged restartNeeded belongs
 * to that controller's backend service, passing the host id that the service runs on.
 */
package fleet.plugins.smartMode.workspace

import com.jetbrains.rhizomedb.takeIfExists
import fleet.api.BackendServiceApi
import fleet.api.DiagnosticsApi
import fleet.common.topology.each
import fleet.common.topology.service
import fleet.kernel.change
import fleet.kernel.rete.collect
import fleet.kernel.rete.filter
import fleet.kernel.rete.mapNotNull
import fleet.plugins.smartMode.common.restartNeeded
import kotlinx.coroutines.CoroutineScope

internal class SmartModeWorkerSmartModeWorkerClosure2x2 : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // mapNotNull drops diagnostics whose provider exposes no backend service.
    val diagnosticsWithRestartsNeeded = DiagnosticsApi.each().filter { it.restartNeeded }.mapNotNull {
      it.provider.service(BackendServiceApi)
    }
    diagnosticsWithRestartsNeeded.collect { backendService ->
      val controller = findControllerByService(backendService)
      if (controller != null) {
        val hostId = backendService.provider.endpoint.runningOnHostId
        change {
          // takeIfExists skips the restart if the controller entity no longer exists when the
          // change applies.
          controller.takeIfExists()?.let { scheduleRestart(it, hostId) }
        }
      }
    }
  }
}
