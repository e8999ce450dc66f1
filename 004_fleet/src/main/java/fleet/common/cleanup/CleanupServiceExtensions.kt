/*
 * Holds one module-internal logger, created on first access and tagged with this object's class.
 */
package fleet.common.cleanup

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object CleanupServiceExtensions {
  val logger: KLogger by lazy { KLoggers.logger(CleanupServiceExtensions::class) }
}
