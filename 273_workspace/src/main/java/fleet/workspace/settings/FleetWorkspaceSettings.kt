/*
 * Keeps shared settings file entities in step with settings files on disk. A config watcher links
 * each project `.fleet/settings.json` document to a shared settings entity whose location is the
 * project directory, and a worker adds one home-config watch per host file system. A separate
 * worker scans the existing shared settings entities and deletes any whose file is reported
 * missing.
 */
package fleet.workspace.settings

import com.jetbrains.rhizomedb.exists

import fleet.api.FileAddress
import fleet.api.exists
import fleet.api.parent
import fleet.common.WorkspaceDbStorageKey
import fleet.common.document.DocumentEntity
import fleet.common.document.documentFileEntity
import fleet.common.fs.Pattern
import fleet.common.fs.fsService
import fleet.common.fs.watchConfig
import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.SharedSettingsFile
import fleet.common.settings.getOrCreateSharedSettingsFile
import fleet.common.settings.topLevelSettingsFileProtocolPath
import fleet.common.topology.Filesystem
import fleet.common.topology.each
import fleet.common.topology.servingHostId
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.launchOnEach
import fleet.kernel.shared
import fleet.kernel.tryWithCondition
import fleet.kernel.waitForNotNull
import fleet.rpc.client.durable

internal fun ContributionScope.createWorkspaceConfigFileWatcher() {
  // The project location is the settings file's grandparent: for /proj/.fleet/settings.json, the
  // parents are /proj/.fleet and then /proj. A document with no file address, or too short a path,
  // fails requireNotNull.
  watchConfig(listOf(Pattern(".fleet", "settings.json"))) { cfg: DocumentEntity ->
    getOrCreateSharedSettingsFile(
      SettingsFileLocation.Project(requireNotNull(cfg.documentFileEntity?.fileAddress?.parent()?.parent()) { "$cfg must have the file address" }),
      cfg,
      WorkspaceDbStorageKey
    )
  }
  this.worker(::watchFsdHomeConfigs)
}

private suspend fun watchFsdHomeConfigs() {
  // One watcher per host file system; each waits until that host's home protocol path is known.
  Filesystem.each().launchOnEach { filesystem ->
    waitForNotNull(FleetWorkspaceSettingsWatchFsdHomeConfigsProtocolPathClosure2x1(filesystem)).let { protocolPath ->
      val homePathFileAddress = FileAddress(filesystem.hostId, protocolPath)
      // Runs durably, so the home-config watch is re-established if the file system's connection drops.
      durable(FleetWorkspaceSettingsWatchFsdHomeConfigsClosure2x1(homePathFileAddress, filesystem))
    }
  }
}

// Deletes shared settings entities whose backing file no longer exists.
internal fun ContributionScope.sharedSettingsFileCleanUp() {
  this.worker {
    SharedSettingsFile.all().forEach { sharedSettingsFile: SharedSettingsFile ->
      tryWithCondition({ sharedSettingsFile.exists() }) {
        // A nullable Boolean: null means existence could not be determined (no file system
        // service, no protocol path, or another location type).
        val fileBelongsToWs = when (val location = sharedSettingsFile.location) {
          is SettingsFileLocation.Host -> {
            // Host locations are checked through that host's top-level settings path, resolved on
            // the serving host id.
            fsService(location.hostId)?.let { fs ->
              topLevelSettingsFileProtocolPath(fs.servingHostId)?.let { fs.exists(it) }
            }
          }
          is SettingsFileLocation.Project ->
            fsService(location.file)?.exists(location.file.path)
          else -> null
        }

        // Only an explicit false deletes the entity, so an unreachable file system keeps it.
        if (fileBelongsToWs == false) change {
          shared {
            sharedSettingsFile.delete()
          }
        }
      }
    }
  }
}
