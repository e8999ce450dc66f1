/*
 * Records the solution file chosen for a project root in the shared database and can also activate
 * that root. setActiveSolution looks up the root by id, then in a single change swaps the root's
 * ActiveSolutionFileEntity for a new one.
 */
package fleet.plugins.dotnet.workspace.services

import com.jetbrains.rhizomedb.entities
import fleet.api.FileAddress
import fleet.api.ProjectRootId
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.activateProjectRoot
import fleet.kernel.shared
import fleet.kernel.change
import fleet.plugins.dotnet.common.api.ActiveSolutionApi
import fleet.plugins.dotnet.common.entities.ActiveSolutionFileEntity
import fleet.util.logging.KLoggers
import fleet.util.singleOrNullOrThrow

internal class WorkspaceActiveSolutionApi : ActiveSolutionApi {
  companion object {
    val logger = KLoggers.logger<WorkspaceActiveSolutionApi>()
  }

  override suspend fun setActiveSolution(id: ProjectRootId, file: FileAddress, forceActivation: Boolean) {
    if (logger.isInfoEnabled) logger.info("Set active solution ${file.path}...")
    // If no root has this id, the lookup yields null and the call returns before anything is
    // written.
    val root = entities(SharedProjectRootEntity.idAttr, id).singleOrNullOrThrow() ?: return
    change {
      shared {
        // Replace any previously stored active solution of this root
        entities(ActiveSolutionFileEntity.rootAttr, root).forEach { it.delete() }
        new(ActiveSolutionFileEntity) {
          it[ActiveSolutionFileEntity.rootAttr] = root
          it[ActiveSolutionFileEntity.fileAddressAttr] = file
        }
      }
      // Activation runs in the same change, after the new entity is written.
      if (forceActivation) {
        root.activateProjectRoot()
      }
    }

  }
}
