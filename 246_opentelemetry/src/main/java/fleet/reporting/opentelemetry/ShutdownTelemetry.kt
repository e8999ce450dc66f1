/*
 * Runs a shutdown action so it can be interrupted, then logs any exception it throws under the
 * telemetry logger instead of passing it on.
 */
package fleet.reporting.opentelemetry

import fleet.util.async.catching
import fleet.util.logging.KLoggers
import kotlinx.coroutines.runInterruptible

private suspend fun shutdownTelemetrySafely(shutdown: () -> Unit) {
  catching { runInterruptible { shutdown() } }
    .onFailure { KLoggers.logger("telemetry").error(it) { "Exception during telemetry shutdown" } }
}
