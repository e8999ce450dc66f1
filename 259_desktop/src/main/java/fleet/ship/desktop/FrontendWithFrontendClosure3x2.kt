/*
 * Callback given a coroutine context, a duration and a location, which logs a freeze event through
 * logDock with the main FusApi's event logger and the workspace uid.
 */
package fleet.ship.desktop

import fleet.api.WorkspaceId
import fleet.dock.connectors.fus.logDock
import fleet.reporting.fus.api.FusApi
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

internal class FrontendWithFrontendClosure3x2(
  private val spannedScope: CoroutineScope,
  private val fusApi: FusApi,
  private val workspaceId: WorkspaceId,
) : (CoroutineContext, Long, String) -> Unit {
  override fun invoke(context: CoroutineContext, duration: Long, location: String) {
    // runCatching stops a logging failure from reaching the caller; the error goes to the frontend
    // logger instead.
    spannedScope.runCatching {
      logDock(
        FreezeReports.freezeEvent,
        fusApi.eventLogger,
        workspaceId.uid,
        duration,
        location,
      )
    }.onFailure {
      Frontend.logger.error(it)
    }
  }
}
