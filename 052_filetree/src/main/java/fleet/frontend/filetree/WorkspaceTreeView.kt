/*
 * Registers the workspace tree view with the plugin system: a worker publishes the shared layout
 * for the tab entity, a file navigation dispatcher turns directory addresses into tree locations,
 * the view type is registered with its location serializer, and two click-mode settings are
 * declared. revealLocation resolves a file address to a file system entry and stores it as the
 * tab's target entry.
 */
package fleet.frontend.filetree

import fleet.frontend.layout.publishSharedLayoutWithTheSameUID
import fleet.frontend.navigation.NavigationParameters
import fleet.frontend.navigation.fileAddress
import fleet.frontend.navigation.fileNavigationDispatcher
import fleet.frontend.navigation.viewType
import fleet.frontend.settings.settings
import fleet.kernel.change
import fleet.kernel.withEntities
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.navigation.common.api.ViewLocation
import fleet.navigation.frontend.api.WorkspaceTreeLocation
import fleet.navigation.frontend.api.workspaceTreeViewTypeId
import fleet.util.logging.KLoggers

fun ContributionScope.workspaceTreeViewExt() {
  worker {
    publishSharedLayoutWithTheSameUID(WorkspaceTreeTabEntity)
  }

  fileNavigationDispatcher(20) { parameters ->
    parameters.fileAddress?.takeIf { parameters.data[NavigationParameters.isDirectory] == true && parameters.data[NavigationParameters.doNotOpen] != true }?.let {
      ViewLocation(workspaceTreeViewTypeId, WorkspaceTreeLocation.FileAddress(fileAddress = it))
    }
  }

  viewType(workspaceTreeViewTypeId, WorkspaceTreeLocation.serializer(), WorkspaceTreeViewWorkspaceTreeViewExtClosure3)

  // Both settings share this one mapping of click mode to label.
  val clickModeMapping = mapOf(WorkspaceTreeSettingsKeys.ClickMode.singleClick to "Single click", WorkspaceTreeSettingsKeys.ClickMode.doubleClick to "Double click")
  settings {
    setting(WorkspaceTreeSettingsKeys.toggleFolderMode, WorkspaceTreeViewWorkspaceTreeViewExtClosure4x1(clickModeMapping))
    setting(WorkspaceTreeSettingsKeys.openFileMode, WorkspaceTreeViewWorkspaceTreeViewExtClosure4x2(clickModeMapping))
  }
}

// Points the tree's target entry at the file system entry of the given location, if it can be resolved.
internal suspend fun revealLocation(
  entity: WorkspaceTreeTabEntity,
  location: WorkspaceTreeLocation.FileAddress,
) {
  withEntities(entity) {
    val entry = reifyFsEntryForRevealingInFilesTree(location.fileAddress)
    if (entry != null) {
      // The resolved entry is brought into withEntities as well, like the tab entity, before
      // change writes it into the tab.
      withEntities(entry) {
        change {
          entity[WorkspaceTreeTabEntity.targetEntryAttr] = entry
        }
      }
    }
    else {
      // On an unresolved address only a debug line is logged and the target entry stays unchanged.
      KLoggers.logger {}.debug { "reveal path in files tree failed" }
    }
  }
}
