package fleet.plugins.dap.workspace

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

/**
 * Private holder so this file's code shares one logger instance.
 */
internal object DapClient {
  val log: KLogger = KLoggers.logger(DapClient::class)
}
