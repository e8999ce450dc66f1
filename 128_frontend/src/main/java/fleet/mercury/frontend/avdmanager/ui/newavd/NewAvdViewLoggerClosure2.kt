package fleet.mercury.frontend.avdmanager.ui.newavd

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

import elnovia.ElnoviaContext

/**
 * Supplies a logger named after ElnoviaContext, created on each call.
 */
internal object NewAvdViewLoggerClosure2 : () -> KLogger {
  override fun invoke(): KLogger {
    return KLoggers.logger(ElnoviaContext::class)
  }
}
