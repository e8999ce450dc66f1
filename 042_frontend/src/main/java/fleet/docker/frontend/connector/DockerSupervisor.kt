package fleet.docker.frontend.connector

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

object DockerSupervisor {
  /**
   * Shared logger for the connector's helper closures.
   */
  val log: KLogger = KLoggers.logger(DockerSupervisor::class)
}
