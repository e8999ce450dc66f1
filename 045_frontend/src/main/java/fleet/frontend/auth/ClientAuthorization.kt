package fleet.frontend.auth

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

/**
 * Private holder so this file's log lines share one logger named for this object.
 */
internal object ClientAuthorization {
  val logger: KLogger = KLoggers.logger(ClientAuthorization::class)
}
