package fleet.git.frontend

import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import fleet.kernel.plugins.PluginScope
import elnovia.ui.components.split.SplitContext
import elnovia.ui.components.split.SplitModel

/**
 * The two panes of the log: the filters and the commits first, the selected commits' files second.
 */
internal class GitHistoryTabViewGitLogViewClosure1x2x1(
  private val pluginScope: PluginScope,
  private val list: GitCommitListEntity,
  private val tab: GitHistoryTabEntity,
  private val model: CommitsModel,
  private val commitsViewFocusRequester: FocusRequester,
  private val selectedCommits: List<GitCommitEntity>,
) : @Composable (SplitContext, SplitModel) -> Unit {
  @Composable override fun invoke(split: SplitContext, splitModel: SplitModel) {
    split.first(builder = GitHistoryTabViewGitLogViewClosure1x2x1x1(pluginScope, list, tab, model, commitsViewFocusRequester))
    split.second(builder = GitHistoryTabViewGitLogViewClosure1x2x1x2(selectedCommits, pluginScope, tab, list))
  }
}
