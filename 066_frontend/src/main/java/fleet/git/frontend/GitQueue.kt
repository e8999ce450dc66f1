package fleet.git.frontend

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

/**
 * Holds only the shared logger for the queue code.
 */
internal object GitQueue {
  val logger: KLogger = KLoggers.logger(GitQueue::class)
}
