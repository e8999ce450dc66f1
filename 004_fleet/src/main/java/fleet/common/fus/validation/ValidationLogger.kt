package fleet.common.fus.validation

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

/** The logger that the usage-report validation rules write their warnings to. */
fun createValidationLogger(): KLogger = KLoggers.logger("fleet.common.fus.validation")
