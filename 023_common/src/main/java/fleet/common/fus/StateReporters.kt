package fleet.common.fus

import fleet.kernel.rete.first
import fleet.kernel.rete.query
import fleet.util.logging.KLoggers
import kotlin.coroutines.cancellation.CancellationException

/** Runs the state reporters that plugins contribute (see [stateReporter]). */
object StateReporters {
  private val reportersLogger = KLoggers.logger(StateReporters::class)

  /** Sends one report of [reporter]; a failing reporter is logged and does not stop the others. */
  suspend fun reportState(reporter: StateReporter) {
    try {
      reporter.report()
    }
    catch (e: CancellationException) {
      throw e
    }
    catch (e: Exception) {
      reportersLogger.warn(e) { "state reporter ${reporter::class.qualifiedName} failed" }
    }
  }

  /** Runs every contributed reporter once now, logging each one and the group it reports into. */
  suspend fun logFromStateReporters() {
    for (reporter in query { stateReporters() }.first()) {
      reportersLogger.info { "state reporter ${reporter::class.qualifiedName} (${reporter.type}) reports into ${reporter.group}" }
      reportState(reporter)
    }
  }
}
