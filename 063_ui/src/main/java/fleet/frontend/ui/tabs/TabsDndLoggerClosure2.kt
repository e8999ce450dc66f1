package fleet.frontend.ui.tabs

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

/**
 * Supplies the logger for tab drag and drop.
 */
internal object TabsDndLoggerClosure2 : () -> KLogger  {

  override fun invoke(): KLogger {
    // The logger name is derived from the class of the passed lambda
    return KLoggers.logger {}
  }

}
