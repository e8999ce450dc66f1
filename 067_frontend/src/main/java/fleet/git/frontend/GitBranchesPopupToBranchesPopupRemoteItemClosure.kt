/*
 * Wraps buildRemoteBranchActionsMenu as a three-argument function value, forwarding scope,
 * repository and branch unchanged to produce the remote branch's menu items.
 */
package fleet.git.frontend

import fleet.compose.theme.components.MenuItem
import fleet.git.protocol.VcsBranch
import fleet.kernel.plugins.PluginScope

internal object GitBranchesPopupToBranchesPopupRemoteItemClosure : Function3<PluginScope, RepositoryEntity, VcsBranch, List<MenuItem>> {
  override fun invoke(coroutineScope: PluginScope, entity: RepositoryEntity, branch: VcsBranch) = buildRemoteBranchActionsMenu(coroutineScope, entity, branch)
}
