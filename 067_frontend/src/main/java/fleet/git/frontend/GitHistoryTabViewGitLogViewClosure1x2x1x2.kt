package fleet.git.frontend

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.IndeterminateProgress
import fleet.frontend.layout.LayoutEntity
import fleet.frontend.navigation.viewEntity
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext

/**
 * Fills the other pane of the split. When at least one commit is selected, it shows
 * commitDeltasView for them, using the tab's view as a LayoutEntity and the commit list settings
 * from the single GitLogViewSettingsEntity.
 */
internal class GitHistoryTabViewGitLogViewClosure1x2x1x2(
    private val selectedCommits: List<GitCommitEntity>,
    private val pluginScope: PluginScope,
    private val tab: GitHistoryTabEntity,
    private val list: GitCommitListEntity,
) : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(second: ElnoviaContext) {
        if (selectedCommits.isNotEmpty()) {
            val settings = GitLogViewSettingsEntity.single()
            second.commitDeltasView(pluginScope, tab.viewEntity() as LayoutEntity, list, selectedCommits, settings.commitListSettings)
        } else {
            // With no commit selected, an indeterminate progress indicator stands in for the
            // deltas.
            second.IndeterminateProgress()
        }
    }
}
