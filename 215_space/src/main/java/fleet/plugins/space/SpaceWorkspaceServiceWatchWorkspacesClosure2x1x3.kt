/*
 * Marks the service's current account as having its workspaces loaded, writing true to
 * workspacesLoadedAttr in the transaction.
 */
package fleet.plugins.space

import com.jetbrains.rhizomedb.ChangeScope

internal class SpaceWorkspaceServiceWatchWorkspacesClosure2x1x3(private val svc: SpaceWorkspaceService) : (ChangeScope) -> Unit {
  override fun invoke(tx: ChangeScope) {
    tx[svc.account, SpaceAccount.workspacesLoadedAttr] = true
  }
}
