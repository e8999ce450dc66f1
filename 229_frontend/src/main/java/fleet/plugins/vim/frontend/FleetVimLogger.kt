/*
 * Adapts the Vim engine's logging interface to the platform KLogger, forwarding each level
 * unchanged and reporting the debug and trace switches from the underlying logger.
 */
package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.diagnostic.VimLogger

import fleet.util.logging.KLogger

class FleetVimLogger(private val fleetLogger: KLogger) : VimLogger {

  override fun info(message: String) {
    fleetLogger.info(message)
  }

  override fun warn(message: String) {
    fleetLogger.warn(message)
  }

  override fun error(message: String) {
    fleetLogger.error(message)
  }

  override fun error(message: String, e: Throwable) {
    // KLogger takes the throwable first, so the arguments are swapped relative to the Vim
    // interface.
    fleetLogger.error(e, message)
  }

  override fun debug(data: String) {
    fleetLogger.debug(data)
  }

  override fun trace(data: String) {
    fleetLogger.trace(data)
  }

  override val isDebug: Boolean
    get() = fleetLogger.isDebugEnabled
  override val isTrace: Boolean
    get() = fleetLogger.isTraceEnabled
}
