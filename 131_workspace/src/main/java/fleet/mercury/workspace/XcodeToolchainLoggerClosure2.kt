package fleet.mercury.workspace

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.util.logging.loggerNameFromSource

// Creates the logger, naming it after the class of the empty source lambda.
internal object XcodeToolchainLoggerClosure2 : () -> KLogger {
    /**
     * The empty lambda passed to loggerNameFromSource only serves as the source the logger name is
     * taken from.
     */
    override fun invoke(): KLogger = KLoggers.logger(loggerNameFromSource {})
}
