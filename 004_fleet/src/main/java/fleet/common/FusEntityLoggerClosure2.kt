/*
 * Supplies a logger named after FusEntity each time it is invoked.
 */
package fleet.common

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object FusEntityLoggerClosure2 : () -> KLogger {
  override fun invoke(): KLogger = KLoggers.logger(FusEntity::class)
}
