/*
 * Returns the logger for the GotoFileProvider class on each call.
 */
package fleet.frontend.ui.gotoPanel

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object GotoFileLoggerClosure2 : () -> KLogger {

  override fun invoke(): KLogger {
    return KLoggers.logger(GotoFileProvider::class)
  }

}
