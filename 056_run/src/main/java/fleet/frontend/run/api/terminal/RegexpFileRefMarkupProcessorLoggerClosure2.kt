/*
 * Returns a KLoggers logger for the RegexpFileRefMarkupProcessor class each time it is invoked.
 */
package fleet.frontend.run.api.terminal

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object RegexpFileRefMarkupProcessorLoggerClosure2 : (() -> KLogger) {
  override fun invoke(): KLogger {
    return KLoggers.logger(RegexpFileRefMarkupProcessor::class)
  }
}
