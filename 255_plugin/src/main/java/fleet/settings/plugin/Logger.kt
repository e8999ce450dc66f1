/*
 * Shares one logger, named after this object, across the package.
 */
package fleet.settings.plugin

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

object Logger {
  val logger: KLogger = KLoggers.logger(Logger::class)
}
