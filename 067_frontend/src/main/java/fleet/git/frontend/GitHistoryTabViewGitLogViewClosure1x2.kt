/*
 * Lays out the git log as a split view in the given direction, with its split state read from and
 * written to the passed StateCell. Beyond that it only forwards its fields.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import androidx.compose.ui.focus.FocusRequester
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.split.SplitDirection
import elnovia.ui.components.split.SplitState
import elnovia.ui.components.split.splitView

internal class GitHistoryTabViewGitLogViewClosure1x2(
    private val splitDirection: SplitDirection,
    private val splitState: StateCell<SplitState>,
    private val pluginScope: PluginScope,
    private val list: GitCommitListEntity,
    private val tab: GitHistoryTabEntity,
    private val model: CommitsModel,
    private val commitsViewFocusRequester: FocusRequester,
    private val selectedCommits: List<GitCommitEntity>,
) : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(withModifier: ElnoviaContext) {
        withModifier.splitView(
            splitDirection,
            splitState = splitState,
            content = GitHistoryTabViewGitLogViewClosure1x2x1(pluginScope, list, tab, model, commitsViewFocusRequester, selectedCommits),
        )
    }
}
