/*
 * Holds one logger, named after this object, for internal connector code.
 */
package fleet.dock.connectors

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object Connectors {
  val logger: KLogger = KLoggers.logger(Connectors::class)
}
