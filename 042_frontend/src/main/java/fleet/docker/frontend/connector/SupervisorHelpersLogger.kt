package fleet.docker.frontend.connector

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

/**
 * Holds the logger of the docker supervisor helpers.
 */
internal object SupervisorHelpers {
  val log: KLogger = KLoggers.logger(SupervisorHelpers::class)
}
