/*
 * Returns a logger whose name loggerNameFromSource takes from this source location.
 */
package fleet.reporting.opentelemetry

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.util.logging.loggerNameFromSource

internal object TelemetryLoggerProvider : () -> KLogger {
  override fun invoke(): KLogger =
    KLoggers.logger(loggerNameFromSource {})
}
