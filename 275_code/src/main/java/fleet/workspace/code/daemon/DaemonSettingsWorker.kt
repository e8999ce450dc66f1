/*
 * Runs a worker that, for every document with a location and every daemon service, sends that
 * document's combined daemon flags and visible ranges to the service. Documents without a location
 * are dropped before pairing, so they never reach a daemon.
 */
package fleet.workspace.code.daemon

import com.jetbrains.rhizomedb.entities
import fleet.common.code.daemon.SharedDaemonSettings
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorVisibleTextRange
import fleet.common.document.location
import fleet.common.topology.each
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.mapNotNull
import fleet.kernel.rete.product
import fleet.protocol.code.daemon.DaemonApi
import fleet.rpc.client.durable

fun ContributionScope.workspaceSettingsWorker() {
  worker("update daemon settings") {
    // Pairs every document that has a location with each available daemon service
    val query = product(
      DocumentEntity.each().mapNotNull { document ->
        val location = document.location
        if (location != null) {
          // Several shared settings entities may refer to one document. Each flag is on if any of
          // them enables it, and all flags are off when there are none.
          val durableSettings = entities(SharedDaemonSettings.documentAttr, document)
          DaemonSettingsWithRanges(
            DaemonApi.DaemonSettings(
              enableUsages = durableSettings.any { it.enableUsages },
              enableSub = durableSettings.any { it.enableSub },
              enableRun = durableSettings.any { it.enableRun },
              enableSuper = durableSettings.any { it.enableSuper },
              enableHints = durableSettings.any { it.enableHints },
            ),
            visibleRanges = entities(EditorVisibleTextRange.documentAttr, document).map { it.visibleTextRange },
            document,
          )
        } else null
      },
      DaemonApi.each(),
    )
    // Each pair of bundled settings and daemon service gets its own launched block, so one
    // document's update goes to every service separately.
    launchOnEach(query) { (daemonSettingsWithRanges, daemonService) ->
      durable {
        with(daemonService.api) {
          updateDaemonSettings(
            daemonSettingsWithRanges.document.uid,
            daemonSettingsWithRanges.daemonSettings,
            daemonSettingsWithRanges.visibleRanges,
          )
        }
      }
    }
  }
}
