/*
 * Supplies a logger on demand, created through KLoggers for the StickyLinesViewRendererImpl class.
 */
package fleet.frontend.stickyLinesView

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object StickyLinesViewLoggerClosure2 : () -> KLogger {

    override fun invoke(): KLogger {
        return KLoggers.logger(StickyLinesViewRendererImpl::class)
    }
}
