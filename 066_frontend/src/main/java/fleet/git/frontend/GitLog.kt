/*
 * Provides one logger, shared by internal code in this module.
 */
package fleet.git.frontend

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object GitLog {
  /**
   * Created once, when the object is first accessed.
   */
  val logger: KLogger = KLoggers.logger(GitLog::class)
}
