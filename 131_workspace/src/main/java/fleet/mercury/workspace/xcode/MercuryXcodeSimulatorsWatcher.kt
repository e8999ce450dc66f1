/*
 * Keeps simulator state current: for each simulators service, it watches the file addresses the
 * service reports and calls the service's refresh whenever a watched path changes.
 */
package fleet.mercury.workspace.xcode

import fleet.api.watch
import fleet.common.fs.launchOnEachService
import fleet.common.topology.Filesystem
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.mercury.protocol.MercurySimulatorsApi
import fleet.rpc.client.durable
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.merge

fun ContributionScope.watchXcodeSimulatorsRoots() {
  worker("watch simulators registry roots") {
    launchOnEachService(MercurySimulatorsApi) { ws, simulatorsService ->
      durable {
        // collectLatest cancels the previous merged watch when a new address list arrives, so only
        // the latest addresses are watched.
        simulatorsService.api.getWatchingFileAddressesFlow().collectLatest { fileAddresses ->
          (fileAddresses.mapNotNull { fileAddress ->
            val watch = Filesystem.lookup(fileAddress.hostId)?.watch
            watch?.watch(fileAddress.path)
          }.merge().collectLatest {
            simulatorsService.api.refresh()
          })
        }
      }
    }
  }
}
