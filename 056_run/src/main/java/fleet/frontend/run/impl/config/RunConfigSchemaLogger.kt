/*
 * Provides one shared logger, named after this object's class.
 */
package fleet.frontend.run.impl.config

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object RunConfigSchemaLogger {
  val logger: KLogger = KLoggers.logger(RunConfigSchemaLogger::class)
}
