package fleet.plugins.misc.workspace.notifications

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

object FsdNotificationsWorker {

  /**
   * A single logger for this object, named after its class.
   */
  val logger: KLogger = KLoggers.logger(FsdNotificationsWorker::class)
}
