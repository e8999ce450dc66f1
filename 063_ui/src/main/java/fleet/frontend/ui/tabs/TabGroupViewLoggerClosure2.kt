/*
 * Creates a logger through KLoggers each time it is invoked.
 */
package fleet.frontend.ui.tabs

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object TabGroupViewLoggerClosure2 : () -> KLogger {
  override fun invoke(): KLogger {
    return KLoggers.logger()
  }
}
