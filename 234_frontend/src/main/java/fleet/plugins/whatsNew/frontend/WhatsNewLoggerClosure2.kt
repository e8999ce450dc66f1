/*
 * When invoked, returns a logger obtained from KLoggers for the WhatsNewLocation class.
 */
package fleet.plugins.whatsNew.frontend

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object WhatsNewLoggerClosure2 : () -> KLogger {
    override fun invoke(): KLogger {
        return KLoggers.logger(WhatsNewLocation::class)
    }
}
