package fleet.workspace.lsp

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

// Lazily creates the logger used by the protocol extensions.
internal object ProtocolExtsLoggerClosure2 : () -> KLogger {
  /**
   * Each call asks KLoggers for a logger, created from this lambda's class.
   */
  override fun invoke(): KLogger = KLoggers.logger {}
}
