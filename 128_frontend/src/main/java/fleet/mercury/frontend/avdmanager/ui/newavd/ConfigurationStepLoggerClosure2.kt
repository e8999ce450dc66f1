package fleet.mercury.frontend.avdmanager.ui.newavd

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

import elnovia.ElnoviaContext

/**
 * The logger is named after ElnoviaContext, not after this step.
 */
internal object ConfigurationStepLoggerClosure2 : () -> KLogger {
  override fun invoke(): KLogger = KLoggers.logger(ElnoviaContext::class)
}
