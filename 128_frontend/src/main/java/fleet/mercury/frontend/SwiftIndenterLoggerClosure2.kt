/*
 * Each call returns a logger obtained from KLoggers.logger().
 */
package fleet.mercury.frontend

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object SwiftIndenterLoggerClosure2 : () -> KLogger {
  override fun invoke(): KLogger = KLoggers.logger()
}
