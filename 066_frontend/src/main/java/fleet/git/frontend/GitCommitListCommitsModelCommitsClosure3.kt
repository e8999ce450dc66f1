/*
 * Maps an index in the flattened commit list to a list item keyed by commit id, which renders that
 * commit's row. The row at the last loaded index also drives paging: when it becomes visible, and
 * its node kind is not Last, it calls fetch.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import fleet.frontend.ui.components.isVisible
import fleet.kernel.plugins.PluginScope

import elnovia.ReadScope
import elnovia.memo
import elnovia.state
import elnovia.ui.components.list.ListItem

internal class GitCommitListCommitsModelCommitsClosure3(
  private val linear: List<Pair<GitCommitEntity, CommitNodePresentation>>,
  private val fetch: () -> Unit,
  private val pluginScope: PluginScope,
  private val commitViewOptions: CommitViewOptions,
) : (ReadScope, Int) -> ListItem<GitCommitEntity> {
  override fun invoke(listModel: ReadScope, index: Int): ListItem<GitCommitEntity> {
    // With 20 loaded commits, only index 19 can trigger a fetch.
    val (commit, presentation) = linear[index]
    return ListItem(
      key = commit.id,
      value = commit,
      render = { opts ->
        // Load more commits once the last loaded row becomes visible
        val shouldFetch = memo { linear.size == index + 1 && presentation.kind != CommitNodeOrder.Last }
        val fetching = state { false }
        val onVisibilityChange: (Boolean) -> Unit = { visible ->
          if (visible) {
            // Setting the flag first drops the visibility callback on the next read, so repeated
            // visibility events don't start duplicate fetches.
            fetching.update { true }
            fetch()
          }
        }
        isVisible(onVisibilityChange = onVisibilityChange.takeIf { shouldFetch && !read(fetching) }) {
          commit(pluginScope, commit, presentation, opts, commitViewOptions)
        }
      }
    )
  }
}
