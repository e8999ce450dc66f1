/*
 * Picks the Space account to use after a token sign-in, inside a database change. If the service
 * already holds an account, that account is returned and a saga runs in the plugin scope with the
 * lifetime and workspace manager. Otherwise a new SpaceAccount entity is built from the workspace
 * manager, with both loaded flags false, and a dispose handler is attached to it.
 */
package fleet.plugins.space

import circlet.workspaces.WorkspaceManager

import com.jetbrains.rhizomedb.ChangeScope

import fleet.kernel.plugins.onDispose
import fleet.kernel.saga

import libraries.coroutines.extra.LifetimeSource

internal class SpaceAccountServiceSignInWithTokenClosure4(
  private val accountService: SpaceAccountService,
  private val profileId: String,
  private val lifetime: LifetimeSource,
  private val workspaceManager: WorkspaceManager,
  private val server: String,
) : (ChangeScope) -> SpaceAccount {

  override fun invoke(change: ChangeScope): SpaceAccount {
    val account =
      accountService.accountOrNull
    return if (account != null) {
      SpaceAccountService.logger.info { "existed account(eid=${account.eid}, profileId=${profileId}) will be used" }
      accountService.pluginScope.saga(body = SpaceAccountServiceSignInWithTokenClosure4x2(lifetime, workspaceManager))
      account
    }
    else {
      val newAccount: SpaceAccount = change.new(SpaceAccount) {
        it.set(SpaceAccount.profileIdAttr, profileId)
        // The stored URL comes from the workspace manager's config, while the constructor's server
        // value goes only to the dispose handler.
        it.set(SpaceAccount.serverUrlAttr, workspaceManager.wsConfig.server)
        it.set(SpaceAccount.workspaceManagerAttr, workspaceManager)
        it.set(SpaceAccount.displayNameAttr, workspaceManager.fullName())
        it.set(SpaceAccount.workspacesLoadedAttr, false)
        it.set(SpaceAccount.templatesLoadedAttr, false)
      }
      newAccount.onDispose(accountService.pluginScope, SpaceAccountServiceSignInWithTokenClosure4x3(accountService, lifetime, server, workspaceManager))
      newAccount
    }
  }
}
