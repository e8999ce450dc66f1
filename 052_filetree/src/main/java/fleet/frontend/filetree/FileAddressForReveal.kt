/*
 * Keeps only those weighted file lists from FleetDataKeys.files in which some shared workspace
 * root covers every file, so a reveal never gets a list that leaves the workspace.
 */
package fleet.frontend.filetree

import fleet.api.startsWith
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.navigation.ContextFile
import elnovia.model.ActionContext
import elnovia.model.DerivedDataKey
import elnovia.model.FocusDataKey

/**
 * The [files][FileAddress] from the current selection. Will only contain files if all [files][FileAddress] are within the current workspace.
 */
internal object FileAddressForReveal : DerivedDataKey<List<ContextFile>>() {
  override fun getAllWeighted(map: Map<FocusDataKey<*, *>, fleet.util.bifurcan.List<ActionContext.Data<Any>>>): List<ActionContext.Data<List<ContextFile>>> {
    return FleetDataKeys.files.getAllWeighted(map)
      .filter { entry ->
        val files = entry.component1()
        val hasWorkspaceRoot = SharedWorkspaceRootEntity.all().any { root ->
          files.all { file ->
            file.fileAddress.startsWith(root.dirAddress) || file.fileAddress.path.components.firstOrNull() == "jar://" || file.fileAddress.path.components.firstOrNull() == "jrt://"
          }
        }
        hasWorkspaceRoot
      }
  }
}
