/*
 * Returns the SpaceAccount entity for a sign-in inside a rhizomedb change. If the service already
 * holds an account, that one is returned. A saga then signs out the passed-in workspace manager on
 * the ui context and terminates the lifetime. Otherwise a new entity is built from the manager,
 * and a dispose hook on it later does the same sign-out and termination.
 */
package fleet.plugins.space

import circlet.workspaces.WorkspaceManager

import com.jetbrains.rhizomedb.ChangeScope

import fleet.kernel.plugins.onDispose
import fleet.kernel.saga

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import libraries.coroutines.extra.LifetimeSource

import runtime.ui

internal class SpaceAccountServiceSignInWithTokenClosure4(private val service: SpaceAccountService,
                                                          private val profileId: String,
                                                          private val lifetime: LifetimeSource,
                                                          private val workspaceManager: WorkspaceManager,
                                                          private val server: String) : (ChangeScope) -> SpaceAccount {
  override fun invoke(changeScope: ChangeScope): SpaceAccount {
    // `also` keeps the existing account as the result, so the Elvis branch runs only when
    // accountOrNull is null.
    return service.accountOrNull.also { existedAccount ->
      existedAccount?.let { existedAccount ->
        SpaceAccountService.logger.info { "existed account(eid=${existedAccount.eid}, profileId=$profileId) will be used" }
        service.pluginScope.saga {
          withContext(ui) {
            workspaceManager.signOut(false, true)
          }
          lifetime.terminate()
        }
      }
    } ?: changeScope.new(SpaceAccount) {
      it[SpaceAccount.profileIdAttr] = profileId
      // The stored URL comes from the manager's wsConfig; the captured server string only appears
      // in the dispose log message.
      it[SpaceAccount.serverUrlAttr] = workspaceManager.wsConfig.server
      it[SpaceAccount.workspaceManagerAttr] = workspaceManager
      it[SpaceAccount.displayNameAttr] = workspaceManager.fullName()
      it[SpaceAccount.workspacesLoadedAttr] = false
      it[SpaceAccount.templatesLoadedAttr] = false
    }.also {
      it.onDispose(service.pluginScope) {
        service.pluginScope.launch {
          SpaceAccountService.logger.info { "sign out of space workspace manager($server) because the space account has been disposed" }
          withContext(ui) {
            workspaceManager.signOut(false, true)
          }
          lifetime.terminate()
        }
      }
    }
  }
}
