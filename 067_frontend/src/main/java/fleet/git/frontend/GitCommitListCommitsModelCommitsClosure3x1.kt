/*
 * Composable list item that draws one commit row and uses the row's visibility to load more
 * commits. The shouldFetch flag is memoized from the linear list, the row index and the
 * presentation. The fetching flag is local state shared with the visibility handler, which also
 * holds the fetch callback.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import fleet.frontend.ui.components.isVisible
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.memo
import elnovia.state
import elnovia.ui.components.list.ListItemOpts

internal class GitCommitListCommitsModelCommitsClosure3x1(
  private val linear: List<Pair<GitCommitEntity, CommitNodePresentation>>,
  private val index: Int,
  private val presentation: CommitNodePresentation,
  private val pluginScope: PluginScope,
  private val commit: GitCommitEntity,
  private val commitViewOptions: CommitViewOptions,
  private val fetch: () -> Unit,
) : @Composable (ElnoviaContext, ListItemOpts) -> Unit {
  @Composable override fun invoke(listItem: ElnoviaContext, opts: ListItemOpts) {
    with(listItem) {
      val shouldFetch: Boolean = memo(GitCommitListCommitsModelCommitsShouldFetchClosure3x1x1(linear, index, presentation))
      val fetching = state(GitCommitListCommitsModelCommitsFetchingClosure3x1x1)
      val onVisibilityChange = GitCommitListCommitsModelCommitsOnVisibilityChangeClosure3x1x1(fetching, fetch)
      // only listen for visibility while more commits may be needed and no fetch is running
      isVisible(if (shouldFetch && !read(fetching)) onVisibilityChange else null) {
        // The content lambda is passed in both cases, and only the listener argument depends on
        // shouldFetch and fetching.
        commit(pluginScope, commit, presentation, opts, commitViewOptions)
      }
    }
  }
}
