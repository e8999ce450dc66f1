/*
 * Returns a logger from KLoggers.logger each time it is invoked.
 */
package fleet.frontend.run.impl.test.rerun

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object TestRerunLoggerClosure2 : () -> KLogger {
  override fun invoke(): KLogger = KLoggers.logger {}
}
