package fleet.git.frontend

import fleet.util.logging.logger

/**
 * Holds a shared logger for in-progress git operations.
 */
internal object GitInProgressOperations {
  val logger = logger<GitInProgressOperations>()
}
