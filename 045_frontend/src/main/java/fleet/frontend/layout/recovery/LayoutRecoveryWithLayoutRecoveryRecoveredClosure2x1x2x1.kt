/*
 * Recovers all saved windows concurrently, one coroutine per window, each running recoverWindow in
 * a change and a tracing span. coroutineScope waits for every window, and the first failure
 * cancels the rest. The exception is caught, logged as an error and returned as a failed Result.
 */
package fleet.frontend.layout.recovery

import fleet.frontend.reporting.PerformanceReports
import fleet.kernel.change
import fleet.tracing.span
import fleet.util.async.catching
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.job
import kotlinx.coroutines.launch

internal class LayoutRecoveryWithLayoutRecoveryRecoveredClosure2x1x2x1(private val windows: List<WindowEntityData>,
                                                                       private val reportContext: PerformanceReports.StartupReportContext) : suspend (CoroutineScope) -> Result<Unit> {
  override suspend fun invoke(scope: CoroutineScope): Result<Unit> {
    val res = catching { coroutineScope {
      for (window in windows) {
        launch {
          // This Job is a child of this coroutine's job, and a plain Job stays active until it is
          // completed explicitly after the change returns.
          val job = Job(parent = coroutineContext.job)
          change {
            span("recover window") {
              recoverWindow(job, window, reportContext)
            }
          }
          job.complete()
        }
      }
    } }
    res.exceptionOrNull()?.let { ex ->
      LayoutRecovery.logger.error(ex, "failed to recover layout, creating a new one")
    }
    return res
  }
}
