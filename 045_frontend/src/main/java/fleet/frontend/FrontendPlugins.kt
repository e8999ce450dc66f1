/*
 * Holds a single shared logger for frontend plugin code, named after this object's class.
 */
package fleet.frontend

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

object FrontendPlugins {
  val log: KLogger = KLoggers.logger(FrontendPlugins::class)
}
