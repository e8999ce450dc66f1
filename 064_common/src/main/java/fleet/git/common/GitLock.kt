package fleet.git.common

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

/**
 * Holds only a logger, shared as a named logging category.
 */
internal object GitLock {
  val logger: KLogger = KLoggers.logger(GitLock::class)
}
