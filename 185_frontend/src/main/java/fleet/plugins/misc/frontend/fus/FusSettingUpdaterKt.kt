/*
 * Registers a worker that follows the frontend setting for whether usage statistics are allowed.
 * Each new value goes to the main FUS event logger and, through its own launched call, to every
 * FusControllerApi instance.
 */
package fleet.plugins.misc.frontend.fus

import fleet.api.FusControllerApi
import fleet.common.fusEntity
import fleet.common.topology.each
import fleet.dock.connectors.fus.FusApiKind
import fleet.frontend.FleetFrontendSettingsKeys
import fleet.frontend.document.querySettingsKey
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.queryAsFlow
import fleet.kernel.rete.launchOnEach
import fleet.rpc.client.durable
import kotlinx.coroutines.flow.collectLatest

fun ContributionScope.frontendCustomSettingsUIFus() {
  // collectLatest cancels work still running for an older setting value as soon as a newer one
  // arrives.
  worker("send fusAllowedKey updates to FusApi") {
    queryAsFlow { querySettingsKey(FleetFrontendSettingsKeys.fusAllowedKey, null) }
      .collectLatest { state ->
        fusEntity(FusApiKind.Main).fusApi.eventLogger.setAllowed(state)
        // launchOnEach starts a separate durable call per controller.
        FusControllerApi.each().launchOnEach {
          durable { it.api.setReportingState(state) }
        }
      }
  }
}
