package fleet.frontend.fus

import fleet.common.fus.StateReporter
import fleet.common.fus.stateReporters
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.util.logging.KLoggers
import kotlin.coroutines.cancellation.CancellationException
import kotlin.time.Duration.Companion.hours
import kotlinx.coroutines.delay

private val reportingLogger = KLoggers.logger(StateReporter::class)

/**
 * Runs every contributed state reporter once after start, then again each time the period of its
 * type has passed. A reporter that fails is logged and does not stop the others.
 */
fun ContributionScope.setupReporting() {
  worker("state reporters") {
    val lastRun = HashMap<StateReporter, Long>()
    while (true) {
      val now = System.currentTimeMillis()
      for (reporter in stateReporters()) {
        val last = lastRun[reporter]
        if (last != null && now - last < reporter.type.period.inWholeMilliseconds) continue
        lastRun[reporter] = now
        try {
          reporter.report()
        }
        catch (e: CancellationException) {
          throw e
        }
        catch (e: Throwable) {
          reportingLogger.warn(e) { "State reporter ${reporter::class.simpleName} failed" }
        }
      }
      delay(1.hours)
    }
  }
}
