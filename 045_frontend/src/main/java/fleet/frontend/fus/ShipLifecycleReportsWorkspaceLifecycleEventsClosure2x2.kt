/*
 * Runs the workspace body under LifecycleReports timing and reports the measured milliseconds as
 * the workspace-closed event.
 */
package fleet.frontend.fus

import fleet.dock.connectors.LifecycleReports
import fleet.dock.connectors.fus.logDock
import fleet.reporting.fus.api.FusApi
import fleet.util.UID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

// Runs the body while measuring its duration and reports the workspace-closed event with it.
internal class ShipLifecycleReportsWorkspaceLifecycleEventsClosure2x2(
  private val body: suspend CoroutineScope.() -> Unit,
  private val fusApi: FusApi,
  private val workspaceUID: UID,
  private val workspaceId: String
) : suspend (CoroutineScope, Job) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, job: Job) {
    // The consumer receives the duration in ms and logs it with workspaceId, matching
    // WsClosedEvent's field order of id, then duration.
    LifecycleReports.timeMeasured(body, measurementConsumer = { ms ->
      ShipLifecycleReports.WsClosedEvent.logDock(fusApi.eventLogger, workspaceUID, workspaceId, ms)
    })
  }
}
