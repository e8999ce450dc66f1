/*
 * Private holder of a logger that KLoggers creates for the Lobby class.
 */
package fleet.rpc.relay

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

private object Lobby {
  val log: KLogger = KLoggers.logger(Lobby::class)
}
