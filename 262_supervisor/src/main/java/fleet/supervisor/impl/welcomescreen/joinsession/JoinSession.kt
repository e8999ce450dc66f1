package fleet.supervisor.impl.welcomescreen.joinsession

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

/**
 * Holds the logger for the join session screen.
 */
internal object JoinSession {
    val logger: KLogger = KLoggers.logger(JoinSession::class)
}
