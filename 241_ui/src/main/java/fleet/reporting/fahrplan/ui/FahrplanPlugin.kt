/*
 * Wires the fahrplan feature into the plugin system: on load it registers action ids and the start
 * and stop recording actions, routes fahrplan JSON files to the fahrplan view, and registers that
 * view type. A worker watches every FahrplanEntity and reloads its file whenever the file's last
 * seen hash differs from the hash it last loaded.
 */
package fleet.reporting.fahrplan.ui

import fleet.api.name
import fleet.common.topology.Filesystem
import fleet.frontend.navigation.fileAddress
import fleet.frontend.navigation.fileNavigationDispatcher
import fleet.frontend.navigation.viewType
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.mapNotNull
import fleet.navigation.common.api.ViewLocation
import fleet.reporting.shared.config.TracingConfigProperties
import fleet.rpc.client.durable

class FahrplanPlugin : Plugin<Unit> {
  override val key: Plugin.Key<Unit> = FahrplanPlugin

  companion object : Plugin.Key<Unit>

  override fun ContributionScope.load(pluginScope: PluginScope) {
    registerFahrplanActionIds()

    // Start recording right away when a fahrplan startup file is configured and no recording is running yet.
    if (TracingConfigProperties.fahrplanStartupFile != null && RecordingInProgress.current == null) {
      new(RecordingInProgress) {}
    }
    startRecordingAction()
    stopRecordingAction()

    /**
     * Matching is by file name only: "fahrplan.json" and "run.fahrplan.json" open the view with no
     * node selected, while "my-fahrplan.json" or parameters without a file address yield null.
     */
    fileNavigationDispatcher(81) { parameters ->
      parameters.fileAddress?.let { fileAddress ->
        when {
          fileAddress.name == "fahrplan.json" || fileAddress.name.endsWith(".fahrplan.json") ->
            ViewLocation(FahrplanViewTypeId, FahrplanLocation(fileAddress = fileAddress, nodeId = null))
          else -> null
        }
      }
    }

    worker("load fahrplan") {
      // Entities whose host has no filesystem from Filesystem.lookup are dropped and never loaded.
      each(FahrplanEntity).mapNotNull { entity ->
        Filesystem.lookup(entity.fileEntity.fileAddress.hostId)?.let { fs ->
          val lastSeenHash = entity.fileEntity.lastSeenHash?.getOrNull()
          Triple(entity, fs, lastSeenHash).takeIf {
            // skip if we already loaded this hash
            entity.lastLoadedHash == null || entity.lastLoadedHash != lastSeenHash
          }
        }
      }.launchOnEach { (entity, fs, lastSeenHash) ->
        durable {
          loadFahrplan(entity, fs.fs, lastSeenHash)
        }
      }
    }

    viewType(FahrplanViewTypeId, FahrplanLocation.serializer(), FahrplanPluginLoadClosure4)
  }
}
