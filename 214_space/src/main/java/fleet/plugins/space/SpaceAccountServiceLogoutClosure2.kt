/*
 * Suspend function object that signs out the account's workspace manager; it ignores the coroutine
 * scope it is given.
 */
package fleet.plugins.space

import circlet.platform.workspaces.CoreWorkspaceManager

import kotlinx.coroutines.CoroutineScope

internal class SpaceAccountServiceLogoutClosure2(val account: SpaceAccount) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The cast throws ClassCastException if the manager is not a CoreWorkspaceManager.
    val workspaceManager = account.workspaceManager as CoreWorkspaceManager
    workspaceManager.signOut(false)
  }
}
