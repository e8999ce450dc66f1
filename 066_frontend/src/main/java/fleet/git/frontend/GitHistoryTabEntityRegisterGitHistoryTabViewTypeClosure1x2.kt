/*
 * Builds the view for a Git history tab from its location. It first creates the tab entity in a
 * `change` block: an empty tab for an `Empty` location, or, for a `Repository` location, a tab for
 * its worktree updated from that location. It then wraps the entity in a `View` whose closing,
 * navigation and location hooks and renderer are wired to that same entity.
 */
package fleet.git.frontend

import fleet.frontend.icons.IconKeys
import fleet.frontend.navigation.View
import fleet.frontend.navigation.ViewTypeBuilder
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.waitFor
import kotlinx.coroutines.CoroutineScope

internal class GitHistoryTabEntityRegisterGitHistoryTabViewTypeClosure1x2(
  private val viewTypeBuilder: ViewTypeBuilder<GitHistoryTabLocation>,
  private val fullTabName: String,
  private val pluginScope: PluginScope,
) : suspend (CoroutineScope, GitHistoryTabLocation) -> View<GitHistoryTabLocation> {

  /**
   * The entity is built before the `View` exists, so every hook and the renderer below get the
   * entity this call created.
   */
  override suspend fun invoke(scope: CoroutineScope, location: GitHistoryTabLocation): View<GitHistoryTabLocation> {
    val entity = when (location) {
      is GitHistoryTabLocation.Empty -> {
        change { createEmptyHistoryTab(null) }
      }
      is GitHistoryTabLocation.Repository -> {
        // a repository location can only be resolved once repositories are known
        waitFor {
          repositories().isNotEmpty()
        }
        change {
          // Creating the tab and applying the location run inside one `change` block rather than
          // two separate ones.
          createEmptyHistoryTab(location.worktree).also {
            updateHistoryTab(it, location)
          }
        }
      }
    }
    return viewTypeBuilder.View(entity) {
      closingPolicy(
        GitHistoryTabEntityRegisterGitHistoryTabViewTypeClosure1x2x1x1(location)
      )
      navigationSupport(
        GitHistoryTabEntityRegisterGitHistoryTabViewTypeClosure1x2x1x2(entity)
      )
      currentLocation(
        GitHistoryTabEntityRegisterGitHistoryTabViewTypeClosure1x2x1x3(entity)
      )
      persistentLocation(
        GitHistoryTabEntityRegisterGitHistoryTabViewTypeClosure1x2x1x4(entity)
      )
      // The placeholder is shown while either the selected repository or the list is null. The log
      // view is drawn only once both are set.
      Renderer {
        val selectedRepository = entity.filters.selectedRepository
        val list = entity.list
        when {
          selectedRepository == null -> uninitializedRepositoryPlaceholder(IconKeys.Vcs.history, fullTabName)
          list == null -> uninitializedRepositoryPlaceholder(IconKeys.Vcs.history, fullTabName)
          else -> gitLogView(pluginScope, entity, list)
        }
      }
    }
  }
}
