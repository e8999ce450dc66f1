/*
 * Sets up the workspace file tree as a tool view named "Files", with a folder icon, placed in the
 * left panel by default and navigable across tab groups, then says how each instance opens. Each
 * opening creates its own WorkspaceTreeTabEntity, starts revealing the initial file if one was
 * given, and builds a view bound to that entity. Later navigation to a FileAddress reveals it
 * through the same entity, and workspaceView draws the tree.
 */
package fleet.frontend.filetree

import androidx.compose.runtime.Composable

import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.SharedLayoutId
import fleet.frontend.layout.ToolPosition
import fleet.frontend.navigation.Navigation
import fleet.frontend.navigation.Open
import fleet.frontend.navigation.ViewTypeBuilder
import fleet.frontend.navigation.setupToolClosingPolicy
import fleet.kernel.change
import fleet.navigation.frontend.api.WorkspaceTreeLocation
import kotlinx.coroutines.launch

internal object WorkspaceTreeViewWorkspaceTreeViewExtClosure3 : (ViewTypeBuilder<WorkspaceTreeLocation>) -> Open<WorkspaceTreeLocation> {
  override fun invoke(viewType: ViewTypeBuilder<WorkspaceTreeLocation>): Open<WorkspaceTreeLocation> {
    viewType.displayName = "Files"
    viewType.icon = IconKeys.folder
    viewType.defaultPosition = ToolPosition.LeftPanel
    viewType.navigateAcrossTabGroups = true
    viewType.defaultLocation(WorkspaceTreeViewWorkspaceTreeViewExtClosure3x1)

    // This lambda runs once per opening, so each opened tree gets a new entity rather than reusing
    // one.
    return viewType.Open { initialLocation ->
      val entity = change { new(WorkspaceTreeTabEntity) }
      when (initialLocation) {
        is WorkspaceTreeLocation.FileAddress -> {
          // Reveal the requested file in the background while the view opens
          launch(block = WorkspaceTreeViewWorkspaceTreeViewExtClosure3x2x1(entity, initialLocation))
        }

        WorkspaceTreeLocation.None -> {}
      }
      viewType.View(entity) {
        // The id comes from the entity class name, so every tree tab shares one layout id.
        sharedLayoutId = SharedLayoutId(WorkspaceTreeTabEntity::class.toString())
        saveSensitive = true
        navigationSupport { location ->
          Navigation {
            when (location) {
              is WorkspaceTreeLocation.FileAddress -> {
                // Navigation reveals the file in this tab's own entity, not in some other open
                // tree.
                revealLocation(entity, location)
              }

              WorkspaceTreeLocation.None -> {}
            }
          }
        }
        // The current location is always reported as None, so the view never reports a selected
        // file as its location.
        currentLocation { WorkspaceTreeLocation.None }
        setupToolClosingPolicy()
        Renderer {
          workspaceView(entity)
        }
      }
    }
  }
}
