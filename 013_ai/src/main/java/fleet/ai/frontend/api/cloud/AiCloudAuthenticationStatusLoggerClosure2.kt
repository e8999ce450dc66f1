package fleet.ai.frontend.api.cloud

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

/** Lazily creates the logger, naming it after the calling source. */
internal object AiCloudAuthenticationStatusLoggerClosure2 : () -> KLogger {
    /**
     * Logger is created on each invoke, named after the calling source.
     */
    override fun invoke(): KLogger = KLoggers.logger()
}
