/*
 * Contract for installing run destinations for a given context and reporting the outcome as an
 * InstallDestinationsStatus.
 */
package fleet.plugins.runDestination.workspace.api

import fleet.plugins.runDestination.protocol.InstallDestinationsStatus
import fleet.plugins.runDestination.protocol.RunDestinationContext

interface RunDestinationInstaller {
  suspend fun installDestinations(source: RunDestinationContext): InstallDestinationsStatus
}
