/*
 * Registers Mercury run destination support: a provider and an installer for each type in
 * MercuryRunDestination.TYPES, plus a worker that, for each Xcode workspace paired with the run
 * destination API, triggers a destinations update per Apple-dependent type using the workspace
 * root id.
 */
package fleet.mercury.workspace

import fleet.common.topology.all
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.mapNotNull
import fleet.mercury.common.entities.XcodeWorkspaceEntity
import fleet.mercury.protocol.MercuryRunDestination
import fleet.mercury.protocol.MercuryRunDestinationApi
import fleet.plugins.runDestination.workspace.api.runDestinationInstaller
import fleet.plugins.runDestination.workspace.api.runDestinationProvider

fun ContributionScope.runDestinations() {
  // One provider instance and one installer instance are shared by all types registered in the
  // loop below.
  val destinationProvider = MercuryRunDestinationProvider()
  val destinationInstaller = MercuryRunDestinationInstaller()

  MercuryRunDestination.TYPES.forEach { type ->
    runDestinationProvider(type, destinationProvider)
    runDestinationInstaller(type, destinationInstaller)
  }

  worker("update apple run destinations on workspace changed") {
    // Pairs each Xcode workspace with the run destination service, if exactly one is available
    val triggerDestinationsUpdateEntity = each(XcodeWorkspaceEntity).mapNotNull {
      // With zero or several APIs, singleOrNull gives null, so mapNotNull drops the workspace and
      // nothing is triggered for it.
      all(MercuryRunDestinationApi).singleOrNull()?.api?.let { api ->
        it to api
      }
    }

    triggerDestinationsUpdateEntity.launchOnEach { (xcodeWorkspaceEntity, api) ->
      MercuryRunDestination.APPLE_DEPENDENT_TYPES.forEach { type ->
        api.triggerDestinationsUpdate(xcodeWorkspaceEntity.root.id, type)
      }
    }
  }
}
