/*
 * Installs run destinations by forwarding to the MercuryRunDestinationApi service found in the
 * topology. singleOrNull gives null when there are no services or more than one. In that case an
 * Error status is returned and installation is never attempted.
 */
package fleet.mercury.workspace

import fleet.common.topology.all
import fleet.mercury.protocol.MercuryRunDestinationApi
import fleet.mercury.protocol.requestorId
import fleet.plugins.runDestination.protocol.InstallDestinationsStatus
import fleet.plugins.runDestination.protocol.RunDestinationContext
import fleet.plugins.runDestination.workspace.api.RunDestinationInstaller

internal class MercuryRunDestinationInstaller : RunDestinationInstaller {
  override suspend fun installDestinations(source: RunDestinationContext): InstallDestinationsStatus {
    val api = all(MercuryRunDestinationApi).singleOrNull()?.api as MercuryRunDestinationApi?
      ?: return InstallDestinationsStatus.InstallationNotStarted.Error("Couldn't find run destination service to install destinations")
    // The context must carry a requestorId; a null one throws NullPointerException here.
    return api.installDestinations(source, MercuryRunDestinationApi.Context(source.requestorId!!))
  }
}
