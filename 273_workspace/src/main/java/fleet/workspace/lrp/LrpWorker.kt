package fleet.workspace.lrp

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

/**
 * Holds the logger for this package's worker code.
 */
private object LrpWorker {
  val logger: KLogger = KLoggers.logger(LrpWorker::class)
}
