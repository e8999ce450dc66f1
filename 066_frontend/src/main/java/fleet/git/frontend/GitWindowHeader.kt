package fleet.git.frontend

import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.frontend.icons.IconKeys
import fleet.frontend.ui.layout.window.LocalWindowEntity
import fleet.git.common.RepositoryDiscoveryState
import fleet.git.common.RepositoryDiscoveryStatus
import fleet.kernel.changeAsync
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.state

/**
 * The branch selector of the window header: the branch of the repository open in the workspace
 * (or how many are open, or that git is still being looked for; nothing when none was found), opening the branches popup on a
 * click. Whether the popup shows is kept in the window's branch selector entity, so that the
 * action that shows the branches opens this same popup.
 */
@Composable
internal fun ElnoviaContext.branchSelector(pluginScope: PluginScope) {
  val repositories = repositories()
  // discovery that found no repository in any root (as Git Init tells it) leaves nothing to show
  if (repositories.isEmpty() && RepositoryDiscoveryState.singleOrNull()?.repositoryStatus?.values?.all { it == RepositoryDiscoveryStatus.NotFound } == true) return
  val widget: GitHeaderWidget = if (repositories.isEmpty()) {
    DetectingGitWidget
  }
  else {
    val successes = GitWindowHeaderBranchSelectorWidgetSuccessesClosure1x1(repositories, pluginScope)(this)
    val header = successes.singleOrNull()?.toHeaderData()
                 ?: HeaderData(title = "${successes.size} Repositories",
                               tooltip = repositories.joinToString("\n") { it.worktree.path.name },
                               icon = IconKeys.Vcs.vcs)
    GitBranchesWidget(header, successes)
  }
  val window = LocalWindowEntity.current
  val branchesPopupShownState: StateCell<Boolean> = state(
    { entityOnNonUniqueAttribute(GitBranchSelectorEntity.windowAttr, window)?.shown ?: false },
  ) { update ->
    pluginScope.changeAsync {
      val selector = entityOnNonUniqueAttribute(GitBranchSelectorEntity.windowAttr, window)
      val shown = update(selector?.shown ?: false)
      if (selector != null) {
        set(selector, GitBranchSelectorEntity.shownAttr, shown)
      }
      else {
        new(GitBranchSelectorEntity) {
          it[GitBranchSelectorEntity.windowAttr] = window
          it[GitBranchSelectorEntity.shownAttr] = shown
        }
      }
    }
  }
  GitWindowHeaderBranchSelectorClosure1x1(widget, branchesPopupShownState, pluginScope)(this)
}
