/*
 * Holds one logger, created for the LocalSupervisor object, for shared use.
 */
package fleet.localSupervisor.frontend

import fleet.util.logging.logger

internal object LocalSupervisor {
  val log = logger<LocalSupervisor>()
}
