/*
 * builds a logger through KLoggers.logger on each call
 */
package fleet.workspace.run.api

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object ProcessLauncherLoggerClosure2 : () -> KLogger {
  override fun invoke(): KLogger = KLoggers.logger {}
}
