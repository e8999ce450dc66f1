/*
 * Provides a single shared logger keyed to this object's class.
 */
package fleet.plugins.dotnet.frontend

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object FleetDotnet {
  val logger = KLoggers.logger(FleetDotnet::class)
}
