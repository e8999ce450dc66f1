/*
 * Supplies a logger for AttachApiImpl, calling KLoggers.logger on each invoke.
 */
package fleet.workspace.run.impl

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object RunLoggerClosure2 : () -> KLogger {
  override fun invoke(): KLogger = KLoggers.logger(AttachApiImpl::class)
}
