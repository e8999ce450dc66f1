/*
 * Click handler for the login form's primary button, signing into the instance held by
 * loginIntoSpaceEntity. It runs as a saga and reports progress and errors through loginState. On
 * success the refresh token goes to the keychain and the entity is deleted. An OAuth error or any
 * thrown failure is shown as a message in loginState instead.
 */
package fleet.frontend.ui.workspaces

import fleet.common.oauth.OAuthResult
import fleet.dock.api.KeychainApi
import fleet.frontend.auth.signIntoSpace
import fleet.frontend.connection.LoginIntoSpaceEntity
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import java.util.concurrent.CancellationException
import elnovia.StateCell
import elnovia.ui.core.window
import elnovia.ui.events.HandlerScope
import elnovia.windowManagement.api.WindowManager

internal class RemoteWorkspaceStatusPanelLoginFormClosure1x1x1x1(
  private val pluginScope: PluginScope,
  private val loginState: StateCell<Pair<String, Boolean>>,
  private val loginIntoSpaceEntity: LoginIntoSpaceEntity,
  private val windowManager: WindowManager,
) : (HandlerScope) -> Unit {
  override fun invoke(thisPrimaryButton: HandlerScope) {
    // Read in the handler before the saga starts, so the sign-in flow uses the window the click
    // came from.
    val windowId = thisPrimaryButton.actionContext.window.windowId
    pluginScope.saga {
      // Clears any earlier message and sets the flag to true. Every later update in this handler
      // keeps the flag true.
      loginState.update { "" to true }

      try {
        val response = signIntoSpace(loginIntoSpaceEntity.instance, windowManager = windowManager, windowId = windowId)

        when (response) {
          is OAuthResult.Success -> {
            val refreshToken = response.token.refreshToken
            // Without a refresh token nothing is stored and the entity is kept, so the form stays
            // up: the catch below shows it as a login error.
            if (refreshToken != null) {
              (this.coroutineContext[KeychainApi]!!).setPassword(spaceKey(loginIntoSpaceEntity.instance), refreshToken)
              // Runs only after the token is stored, so the entity is never deleted without a
              // saved token.
              change { delete(loginIntoSpaceEntity) }
            }
            else throw IllegalStateException("No refresh token was returned")
          }

          is OAuthResult.Error -> {
            // The entity is kept here, so the form stays up and shows the OAuth error description.
            loginState.update { response.error.description to true }
          }
        }
      }
      catch (e: CancellationException) {
        // Rethrown so the general catch below does not turn cancellation into an error message.
        throw e
      }
      catch (e: Throwable) {
        // Used when the exception has no message. The exception is also logged.
        loginState.update { (e.message ?: "Failed to log in to CodeCanvas") to true }
        logger.error(e)
      }
    }
  }
}
