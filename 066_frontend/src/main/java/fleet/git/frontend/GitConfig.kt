/*
 * Holds the shared logger for this git frontend code.
 */
package fleet.git.frontend

import fleet.util.logging.KLoggers

internal object GitConfig {
  val logger = KLoggers.logger(GitConfig::class)
}
