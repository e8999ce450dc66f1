package fleet.git.frontend

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object GitDiff {
  /**
   * Shared logger for git diff code, named after the GitDiff class.
   */
  val logger: KLogger = KLoggers.logger(GitDiff::class)
}
