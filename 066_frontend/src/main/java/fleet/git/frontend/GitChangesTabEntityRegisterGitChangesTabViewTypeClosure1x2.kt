/*
 * Builds the view for a Git changes tab from a location: it creates a tab entity inside a kernel
 * `change`, attaching a repository when the location names a worktree. It then wires the view's
 * closing policy, navigation, location reporting and renderer to that same tab entity. Navigation
 * only fills a tab that is still empty, and the renderer chooses between placeholders and the
 * changes view from the tab's fields.
 */
package fleet.git.frontend

import fleet.frontend.icons.IconKeys
import fleet.frontend.navigation.Navigation
import fleet.frontend.navigation.RenderOptions
import fleet.frontend.navigation.View
import fleet.frontend.navigation.ViewTypeBuilder
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.CoroutineScope

internal class GitChangesTabEntityRegisterGitChangesTabViewTypeClosure1x2(
  private val viewType: ViewTypeBuilder<GitChangesTabLocation>,
  private val fullTabName: String,
  private val pluginScope: PluginScope,
) : suspend (CoroutineScope, GitChangesTabLocation) -> View<GitChangesTabLocation> {

  override suspend operator fun invoke(scope: CoroutineScope, location: GitChangesTabLocation): View<GitChangesTabLocation> {
    val tab = when (location) {
      is GitChangesTabLocation.Empty -> change {
        createEmptyGitChangesTab(null)
      }
      is GitChangesTabLocation.Repository -> {
        // The suspending wait for the repository happens before `change`, so the tab is created
        // and filled with the repository in one `change` block.
        val repo = waitRepository(location.worktree)
        change {
          createEmptyGitChangesTab(location.worktree).also {
            updateGitChangesTab(it, repo)
          }
        }
      }
    }

    return viewType.View(tab) { _ ->
      val viewBuilder = this
      viewBuilder.saveSensitive = true
      viewBuilder.closingPolicy(GitChangesTabEntityRegisterGitChangesTabViewTypeClosure1x2x1x1)
      viewBuilder.navigationSupport { newLocation ->
        val currentLocation = tab.currentLocation()
        // Empty targets are checked first, and the exhaustive `when` above shows only Empty and
        // Repository exist, so the cast below only sees a Repository.
        when {
          // Navigating to an empty location
          newLocation is GitChangesTabLocation.Empty -> GitChangesTabEntityRegisterGitChangesTabViewTypeClosure1x2x1x2x1
          // View is empty and new location is set --> Switch to new repo
          currentLocation is GitChangesTabLocation.Empty -> Navigation {
            val location = newLocation as GitChangesTabLocation.Repository
            val repository = waitRepository(location.worktree)
            change {
              updateGitChangesTab(tab, repository)
            }
          }
          // Navigating from one repository to another does nothing
          else -> Navigation {
          }
        }
      }
      // Current and persistent location both read from the tab, so they always agree.
      viewBuilder.currentLocation { tab.currentLocation() }
      viewBuilder.persistentLocation { tab.currentLocation() }
      viewBuilder.Renderer { renderOptions: RenderOptions ->
        val selectedRepository = tab.selectedRepository
        val syncLists = tab.syncLists
        // With no selected repository the VCS placeholder shows, with a repository but null
        // `syncLists` the history placeholder shows, and only with both set does the changes view
        // render.
        when (selectedRepository) {
          null -> uninitializedRepositoryPlaceholder(IconKeys.Vcs.vcs, fullTabName)
          else -> when (syncLists) {
            null -> uninitializedRepositoryPlaceholder(IconKeys.Vcs.history, fullTabName)
            else -> changesView(pluginScope, tab, syncLists)
          }
        }
      }
    }
  }
}
