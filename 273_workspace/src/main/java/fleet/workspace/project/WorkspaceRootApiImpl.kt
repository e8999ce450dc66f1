/*
 * Registers and removes workspace roots as shared database entities keyed by their directory
 * address, and seeds a new root's project settings from its .fleet/settings.json. addWorkspaceRoot
 * first returns any existing root's durable id. Otherwise it reads and parses the settings file
 * outside the transaction, then creates the entity and applies the settings inside one change
 * block. The contribution function starts the broadcast worker and a second worker that marks
 * every root entity for text and path indexing.
 */
package fleet.workspace.project

import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.get

import fleet.api.IOError
import fleet.api.FileAddress
import fleet.api.WorkspaceRootApi
import fleet.api.child
import fleet.api.errorOrNull
import fleet.api.readFile
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.fs.fsService
import fleet.common.settings.ParsingResult
import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.updateSettingsForFileAddress
import fleet.common.workspaceDbStorageKey
import fleet.kernel.Durable
import fleet.kernel.change
import fleet.util.UID
import fleet.util.async.catching
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.util.parseJsonSettingsToJsonElement

import kotlinx.serialization.json.JsonObject
import com.jetbrains.rhizomedb.exists
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.markProjectRoot
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.collect
import fleet.kernel.rete.each

object WorkspaceRootApiImpl : WorkspaceRootApi {
  private val logger: KLogger = KLoggers.logger(WorkspaceRootApiImpl::class)
  
  override suspend fun addWorkspaceRoot(address: FileAddress): UID {
    val workspaceRoot = SharedWorkspaceRootEntity.dirAddressAttr.entity(address)
    if (workspaceRoot != null) {
      return workspaceRoot[Durable.Id]
    }

    val fsApi = address.fsService()
    val settingsAddress = address.child(".fleet", "settings.json")
    // A missing fsService does not stop the add; the root is created without initial settings.
    if (fsApi == null) {
      logger.warn { "adding root $address without corresponding fsService" }
    }
    // settings from the root's .fleet/settings.json, if present and parseable
    val initialSettingsOrNull = fsApi?.let { fsApi ->
      var initialSettingsOrNull: JsonObject? = null
      fsApi.readFile(settingsAddress.path)?.let { result ->
        result.errorOrNull()?.let { e ->
          if (e !is IOError.FileNotFound) {
            logger.warn { "Failed to read root settings for $address: $e" }
          }
        }
        result.getOrNull()?.let { bytes ->
          bytes.decodeToString().let { text ->
            initialSettingsOrNull = catching {
              parseJsonSettingsToJsonElement(text)
            }.onFailure { e ->
              logger.warn(e) { "Failed to parse root settings for $address" }
            }.getOrNull()

          }
        }
      }
      initialSettingsOrNull
    }

    return change {
      // The lookup is repeated inside the transaction because another caller may have created the
      // same root after the check at the top, so each address keeps one entity.
      val workspaceRoot = withDefaultPart(2) {
        SharedWorkspaceRootEntity.dirAddressAttr.entity(address)
        ?: new(SharedWorkspaceRootEntity) {
          it[SharedWorkspaceRootEntity.dirAddressAttr] = address
          it[Durable.storageKeyAttr] = workspaceDbStorageKey
        }
      }
      // Settings are applied whether the entity was just created or found by the recheck above.
      initialSettingsOrNull?.let {
        updateSettingsForFileAddress(SettingsFileLocation.Project(address), ParsingResult.Success(it), workspaceDbStorageKey)
      }
      workspaceRoot
    }[Durable.Id]
  }


  /**
   * Does nothing when no root has this address.
   */
  override suspend fun removeWorkspaceRoot(address: FileAddress) {
    change {
      SharedWorkspaceRootEntity.dirAddressAttr.entity(address)?.let {
        delete(it)
      }
    }
  }
}

fun ContributionScope.registerWorkspaceRootApi() {
  worker(::broadcastProjectRootsWorker)
  worker {
    // Runs for each root entity as it appears. exists() is checked inside change because the
    // entity may have been deleted before the transaction runs.
    collect(each(SharedWorkspaceRootEntity)) { workspaceRoot ->
      change {
        if (workspaceRoot.exists()) {
          // Both index kinds are marked under the same configurator id, on the root's own
          // directory.
          val configuratorId = ConfiguratorId("WorkspaceRootApi")
          markProjectRoot(workspaceRoot, workspaceRoot.dirAddress, "text_index", configuratorId)
          markProjectRoot(workspaceRoot, workspaceRoot.dirAddress, "path_index", configuratorId)
        }
      }
    }
  }
}
