/*
 * Produces the CommitsModel for a history tab by calling gitLogModel with the plugin scope, the
 * tab's view entity cast to LayoutEntity and the commit list, and it returns that model unchanged.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import fleet.frontend.layout.LayoutEntity
import fleet.frontend.navigation.viewEntity
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext

internal class GitHistoryTabViewGitLogViewModelClosure1x1(
    private val pluginScope: PluginScope,
    private val tab: GitHistoryTabEntity,
    private val list: GitCommitListEntity,
) : @Composable (ElnoviaContext) -> CommitsModel {
    @Composable override fun invoke(memo: ElnoviaContext): CommitsModel =
        memo.gitLogModel(pluginScope, tab.viewEntity() as LayoutEntity, list)
}
