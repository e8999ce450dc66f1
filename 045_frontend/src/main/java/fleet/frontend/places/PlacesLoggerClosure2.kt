/*
 * Supplies the places logger, named from this source location through loggerNameFromSource.
 */
package fleet.frontend.places

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.util.logging.loggerNameFromSource

internal object PlacesLoggerClosure2 : () -> KLogger {
  override fun invoke(): KLogger {
    return KLoggers.logger(loggerNameFromSource { })
  }
}
