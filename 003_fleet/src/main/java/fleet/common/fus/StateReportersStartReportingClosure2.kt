package fleet.common.fus

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Suspending closure that waits FIRST_REPORT_DELAY, then runs
 * StateReportersStartReportingClosure2x1 on a parallelism-one view of Dispatchers.Default.
 */
internal class StateReportersStartReportingClosure2 : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Delay is cancellable, so cancelling the caller before it elapses skips reporting entirely.
    delay(FIRST_REPORT_DELAY)
    // Reporting runs on a single-threaded view of the default dispatcher
    withContext(Dispatchers.Default.limitedParallelism(1), StateReportersStartReportingClosure2x1())
  }
}
