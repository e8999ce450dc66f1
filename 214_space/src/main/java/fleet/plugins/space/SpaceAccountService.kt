/*
 * Signs a Space account in and out. The no-argument login only opens a modal add-account dialog,
 * while the other two login paths get a token (passed in or from an interactive OAuth flow) and
 * pass it to signInWithToken. That method builds a workspace manager from the keychain and HTTP
 * client in the coroutine context and from per-server persistence, which sign-in and logout share.
 * Logout clears state in a fixed order: a ui-context step, then persistence, then the keychain
 * entry, and finally a change block.
 */
package fleet.plugins.space

import circlet.platform.api.oauth.TokenInfo
import fleet.common.oauth.OAuthResult
import fleet.common.oauth.OAuthToken
import fleet.compose.foundation.layout.DialogFocusPolicy
import fleet.dock.api.KeychainApi
import fleet.frontend.auth.signIntoSpace
import fleet.frontend.layout.CloseOn
import fleet.frontend.layout.layout
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.showDialog
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.net.HttpClientApi
import fleet.plugins.space.core.SingleAccountPersistence
import fleet.plugins.space.core.SpaceClientFactory
import fleet.plugins.space.core.toSpaceToken
import fleet.plugins.space.view.AddAccountDialog
import fleet.util.EnumSet
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.withContext
import libraries.coroutines.extra.LifetimeSource
import libraries.klogging.KLoggers
import elnovia.windowManagement.api.WindowManager
import runtime.persistence.InMemoryPersistence
import runtime.ui

class SpaceAccountService(
  internal val pluginScope: PluginScope,
) {
  /**
   * Held in memory and keyed by server URL, so repeated sign-ins to the same server reuse one
   * entry.
   */
  private val authPersistence: SingleAccountPersistence = createSingleAccountPersistence()

  /**
   * The dialog closes only on cancel and is shown in the layout of the last focused window.
   */
  suspend fun login(): Unit = change {
    val dialog = new(AddAccountDialog::class) {
      focusPolicy = DialogFocusPolicy.MODAL
      closeOn = EnumSet.of(CloseOn.CANCEL)
    }
    val window = lastFocusedWindow()
    showDialog(window.layout(), dialog)
  }

  suspend fun login(server: String, token: OAuthToken): SpaceAccount {
    return signInWithToken(server, token.toSpaceToken())
  }

  suspend fun loginInteractive(windowManager: WindowManager, server: String, windowId: Long): SpaceAccount {
    // Requests an empty scope list; an Error result throws through error() with its description,
    // so no account is created.
    val token = when (val res = signIntoSpace(server, scopes = emptyList(), windowManager, windowId)) {
      is OAuthResult.Error -> error("${res.error.description}")
      is OAuthResult.Success -> res.token.toSpaceToken()
    }
    return signInWithToken(server, token)
  }

  private suspend fun signInWithToken(server: String, token: TokenInfo): SpaceAccount {
    val lifetimes = LifetimeSource()
    // Throws IllegalArgumentException if the caller's coroutine context lacks KeychainApi;
    // HttpClientApi below is checked the same way.
    val keychainApi = requireNotNull(coroutineContext[KeychainApi]) {
      "must have KeychainApi in coroutine context"
    }
    val host = SpaceFleetWorkspaceManagerHost(server, pluginScope, keychainApi, lifetimes)
    val client = requireNotNull(coroutineContext[HttpClientApi]?.httpClient()) {
      "must have an HttpClientApi in coroutine context"
    }
    // Reuses the server's existing persistence entry and creates one only on the first sign-in to
    // that server.
    val persistence = authPersistence[server] ?: authPersistence.new(server)
    val workspaceManager = SpaceClientFactory.createSpaceWorkspaceManager(
      client = client,
      serverUrl = server,
      lifetimeSource = host.lifetimeSource,
      persistence = persistence,
      host = host,
    )
    // The ui-context step finishes before profileId is read and logged.
    withContext(ui, SpaceAccountServiceSignInWithTokenClosure2(workspaceManager, token))
    val profileId = workspaceManager.profileId()
    logger.info { "sign in to $server as profile=$profileId" }
    return change(SpaceAccountServiceSignInWithTokenClosure4(this, profileId, lifetimes, workspaceManager, server))
  }

  suspend fun logout(account: SpaceAccount) {
    withContext(ui, SpaceAccountServiceLogoutClosure2(account))
    authPersistence.remove(account.serverUrl)
    // The safe call skips the keychain step when no KeychainApi is present, whereas sign-in
    // requires one.
    coroutineContext[KeychainApi]?.setPassword(keychainKey(account.serverUrl), "")
    change(SpaceAccountServiceLogoutClosure3(account))
  }

  val accountOrNull: SpaceAccount? get() = SpaceAccount.singleOrNull()

  private fun createSingleAccountPersistence(): SingleAccountPersistence {
    return SingleAccountPersistence(InMemoryPersistence())
  }

  companion object {
    val logger by lazy { KLoggers.logger(SpaceAccountService.Companion::class) }
  }
}
