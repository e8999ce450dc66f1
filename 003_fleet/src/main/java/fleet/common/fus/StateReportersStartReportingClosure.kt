package fleet.common.fus

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Waits [FIRST_REPORT_DELAY] before the first report, then continues reporting
 * on a default dispatcher limited to a single thread.
 */
internal class StateReportersStartReportingClosure : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(p1: CoroutineScope) {
    // The delay runs on the caller's context, so nothing is reported before it ends; cancelling
    // the scope here stops reporting early.
    delay(FIRST_REPORT_DELAY)
    // A parallelism of one keeps report steps from running concurrently with each other.
    withContext(Dispatchers.Default.limitedParallelism(1), StateReportersStartReportingClosure1x1())
  }
}
