package fleet.git.frontend

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object GitWatcher {
  /**
   * One shared logger for all Git watching code in this package.
   */
  val logger: KLogger = KLoggers.logger(GitWatcher::class)
}
