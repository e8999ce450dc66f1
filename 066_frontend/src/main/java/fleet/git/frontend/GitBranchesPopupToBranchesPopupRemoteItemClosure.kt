/*
 * Singleton function object that forwards its five arguments to buildRemoteBranchActionsMenu on
 * the given context and returns that call's menu items unchanged. It holds no state, so one
 * instance can serve every remote branch row.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.MenuItem
import fleet.git.protocol.VcsBranch
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.model.ActionContext

internal object GitBranchesPopupToBranchesPopupRemoteItemClosure : @Composable (ElnoviaContext, PluginScope, ActionContext, RepositoryEntity, VcsBranch) -> List<MenuItem> {
	@Composable override fun invoke(branchItem: ElnoviaContext, p: PluginScope, ac: ActionContext, r: RepositoryEntity, b: VcsBranch) : List<MenuItem> {
		return branchItem.buildRemoteBranchActionsMenu(p, ac, r, b)
	}
}
