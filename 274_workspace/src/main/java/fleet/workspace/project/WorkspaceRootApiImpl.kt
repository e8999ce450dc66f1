/*
 * Registers and unregisters workspace roots in the shared database. Adding a root first checks for
 * an existing root entity with the same address. If there is none, it reads `.fleet/settings.json`
 * through the file-system service for that address and turns the text into initial settings. It
 * then creates the root entity inside a `change` transaction. Removal happens entirely inside its
 * own `change` closure.
 */
package fleet.workspace.project

import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.get
import fleet.api.FileAddress
import fleet.api.IOError
import fleet.api.WorkspaceRootApi
import fleet.api.child
import fleet.api.errorOrNull
import fleet.api.readFile
import fleet.common.fs.fsService
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.kernel.Durable
import fleet.kernel.change
import fleet.util.UID
import fleet.util.async.catching
import fleet.util.logging.logger

object WorkspaceRootApiImpl : WorkspaceRootApi {
    override suspend fun addWorkspaceRoot(address: FileAddress): UID {
      // Looking up by address first makes adding repeatable: a second call for the same address
      // returns the existing id and skips the settings read.
      val existingState = entity(SharedWorkspaceRootEntity.dirAddressAttr, address)
      if (existingState != null) return existingState[Durable.id]

      val fsService = fsService(address)
      val fileAddress = address.child(".fleet", "settings.json")
      val initialSettings = if (fsService != null) {
        fsService.readFile(fileAddress.path)
                ?.also { result ->
                  when (val error = result.errorOrNull()) {
                    // A null error means the read succeeded, and a missing file is expected for
                    // roots without settings, so only other read errors are logged.
                    null, is IOError.FileNotFound -> {
                      // a missing settings file is not worth a warning
                    }
                    else -> logger.warn { "Failed to read root settings for $address: $error" }
                  }
                }
                ?.getOrNull()
                ?.decodeToString()
                ?.let {
                  // Any exception thrown while handling the text is caught and logged, which
                  // leaves initialSettings null so the root is still created.
                  catching(WorkspaceRootApiImplAddWorkspaceRootInitialSettingsOrNullClosure3x1(it))
                            .onFailure {
                              logger.warn(it) { "Failed to parse root settings for $address" }
                            }
                            .getOrNull()
                }
      }
      else {
        // Without a file-system service no settings can be read, so the root is created with null
        // settings.
        logger.warn { "adding root $address without corresponding fsService" }
        null
      }
      val workspaceRoot = change(WorkspaceRootApiImplAddWorkspaceRootResultClosure(initialSettings, address))
      return workspaceRoot[Durable.id]
    }

    override suspend fun removeWorkspaceRoot(address: FileAddress) {
      change(WorkspaceRootApiImplRemoveWorkspaceRootClosure2(address))
    }

    private val logger = logger<WorkspaceRootApiImpl>()
}
