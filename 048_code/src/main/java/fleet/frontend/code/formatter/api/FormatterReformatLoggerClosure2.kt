/*
 * Supplies the reformat logger, created by KLoggers for the Reformat class.
 */
package fleet.frontend.code.formatter.api

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object FormatterReformatLoggerClosure2 : () -> KLogger {
  override fun invoke(): KLogger {
    return KLoggers.logger(Reformat::class)
  }
}
