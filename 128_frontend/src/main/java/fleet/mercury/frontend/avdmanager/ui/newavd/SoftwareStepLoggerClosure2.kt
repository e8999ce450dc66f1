package fleet.mercury.frontend.avdmanager.ui.newavd

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

import elnovia.ElnoviaContext

/**
 * Provides a logger keyed to ElnoviaContext; each call asks KLoggers for it.
 */
internal object SoftwareStepLoggerClosure2 : () -> KLogger {
  override fun invoke(): KLogger {
    return KLoggers.logger<ElnoviaContext>()
  }
}
