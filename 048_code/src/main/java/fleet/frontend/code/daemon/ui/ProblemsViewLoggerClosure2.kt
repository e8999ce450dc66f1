/*
 * Returns a logger keyed to the ProblemsViewRendererImpl class whenever it is invoked.
 */
package fleet.frontend.code.daemon.ui

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object ProblemsViewLoggerClosure2 : () -> KLogger {
  override fun invoke(): KLogger {
    return KLoggers.logger(ProblemsViewRendererImpl::class)
  }
}
