/*
 * Holds a single logger, created once when this object first initializes.
 */
package fleet.docker.frontend.devcontainers.vscode

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

object VSCodeDevcontainersSupport {
  val logger: KLogger = KLoggers.logger(VSCodeDevcontainersSupport::class)
}
