/*
 * Supplies a logger named after the console entity class on each call.
 */
package fleet.language.python

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object PythonReplViewLoggerClosure2 : () -> KLogger {
  override fun invoke(): KLogger = KLoggers.logger(PythonConsoleEntity::class)
}
