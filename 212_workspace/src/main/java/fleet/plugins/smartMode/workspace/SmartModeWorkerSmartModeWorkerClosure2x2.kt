/*
 * For each emission of a query for DiagnosticsService entities flagged restartNeeded, finds the
 * controller of each matching backend service and, in a change transaction, schedules its restart
 * on that service's host.
 */
package fleet.plugins.smartMode.workspace

import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.impl.lookupImpl
import com.jetbrains.rhizomedb.takeIfExists
import fleet.api.BackendServiceApi
import fleet.common.topology.provider
import fleet.common.topology.service
import fleet.kernel.change
import fleet.kernel.queryAsFlow
import fleet.plugins.smartMode.common.DiagnosticsService
import kotlinx.coroutines.CoroutineScope

internal class SmartModeWorkerSmartModeWorkerClosure2x2 : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    queryAsFlow {
        lookupImpl(DbContext.threadBound.impl, DiagnosticsService::restartNeeded, true, DiagnosticsService::class)
      }
      .collect {
        val servicesToRestart = it
          .mapNotNull { service -> service.provider.service(BackendServiceApi) }
          .toSet()
        servicesToRestart.forEach { service ->
          val controller = findControllerByService(service)
                           ?: return@forEach
          val hostId = service.provider.endpoint.runningOnHostId
          change {
            // takeIfExists skips a controller that no longer exists by the time the transaction
            // runs.
            controller.takeIfExists()?.let { scheduleRestart(it, hostId) }
          }
        }
      }
  }
}
