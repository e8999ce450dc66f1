/*
 * Registers a "Compare" view type whose locations are serialized with GitDirectoryDiffLocation.
 * Opening a location waits for its repository, creates a GitDirectoryDiffTabEntity, loads the
 * changes once, and then builds a view that renders them.
 */
package fleet.git.frontend

import fleet.api.name
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.ToolPosition
import fleet.frontend.navigation.viewType
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope

fun ContributionScope.registerGitDirectoryViewType(pluginScope: PluginScope) {
  viewType(gitDirectoryDiffTypeId, GitDirectoryDiffLocation.serializer()) {
    displayName = "Compare"
    icon = IconKeys.healthCheck
    defaultPosition = ToolPosition.LeftPanel
    Open { location ->
      val repository = waitRepository(location.directory)
      // All of the tab's attributes are set in one change transaction. The steps below read these
      // values back from the tab, not from the location.
      val tab = change {
        new(GitDirectoryDiffTabEntity) {
          it.set(GitDirectoryDiffTabEntity.repositoryAttr, repository)
          it.set(GitDirectoryDiffTabEntity.tooltipAttr, "${location.directory.name}: ${location.fromTitle} - ${location.toTitle}")
          it.set(GitDirectoryDiffTabEntity.directoryAttr, location.directory)
          it.set(GitDirectoryDiffTabEntity.targetAttr, location.target)
        }
      }

      // The changes are loaded once, before the view exists, and the renderer reuses that same
      // result.
      val changes = loadRevisionChangesChanges(pluginScope, tab.repository, tab.directory, tab.target)

      View(tab) {
        header {
          tooltipText = tab.tooltip
        }
        currentLocation { location }
        Renderer {
          gitDirectoryDiffView(pluginScope, tab, changes)
        }
      }
    }
  }
}
