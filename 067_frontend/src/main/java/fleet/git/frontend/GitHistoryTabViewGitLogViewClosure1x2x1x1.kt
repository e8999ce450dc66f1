/*
 * Builds the commit list pane as a column with the filter bar on top, then a thin loading strip,
 * then the commit list. The list can be focused through the shared requester, which lets other
 * code move focus into it. It keeps its scroll position in durable state stored against the list
 * entity.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.IndeterminateProgress
import fleet.compose.theme.testData
import fleet.frontend.ui.db.durableState
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.ui.components.list.listView
import elnovia.ui.core.focusNode

internal class GitHistoryTabViewGitLogViewClosure1x2x1x1(
    private val pluginScope: PluginScope,
    private val list: GitCommitListEntity,
    private val tab: GitHistoryTabEntity,
    private val model: CommitsModel,
    private val commitsViewFocusRequester: FocusRequester,
) : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(first: ElnoviaContext) {
        with(first) { Column {
            filtersView(pluginScope, list, tab.filters)

            // The progress bar and its placeholder share one height so the list does not jump.
            val progressHeight = 2.dp
            if (list.loadingCommits) {
                IndeterminateProgress(progressHeight)
            } else {
                Spacer(Modifier.height(progressHeight))
            }

            // weight(1f) gives the list all the height left after the filter bar and the 2 dp
            // strip. The scroll key embeds list.eid, for example git-log-scroll-42 for eid 42, so
            // each commit list keeps its own scroll position.
            listView(
                model.commits,
                Modifier
                    .weight(1f)
                    .focusRequester(commitsViewFocusRequester)
                    .testData(GitLogViewTestKeys.logFocus, focusNode),
                durableState(list, "git-log-scroll-${list.eid}", GitHistoryTabViewGitLogViewClosure1x2x1x1x1x1),
                null,
                true,
            )
        } }
    }
}
