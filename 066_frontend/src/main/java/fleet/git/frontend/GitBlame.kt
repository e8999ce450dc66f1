/*
 * Holds a logger for GitBlame that is visible only within this file.
 */
package fleet.git.frontend

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

private object GitBlame {
  val logger : KLogger = KLoggers.logger(GitBlame::class)
}
