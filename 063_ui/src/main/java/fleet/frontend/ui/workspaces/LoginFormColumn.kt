/*
 * Draws a login form for one instance, showing its name, any error from a shared state cell, and a
 * button that runs sign-in inside a plugin-scoped saga. The state pair holds an error message and
 * a started flag. The saga writes to it when sign-in starts, on an OAuth error, and on any thrown
 * failure, and the form re-reads it to show the error text and a spinner. On success the refresh
 * token is stored in the keychain before a kernel change records the login.
 */
package fleet.frontend.ui.workspaces

import elnovia.read
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.common.oauth.OAuthResult
import fleet.compose.theme.components.PrimaryButton
import fleet.compose.theme.components.Spinner
import fleet.compose.theme.components.UiText
import fleet.compose.theme.theme
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.dock.api.KeychainApi
import fleet.frontend.auth.signIntoSpace
import fleet.frontend.connection.LoginIntoSpaceEntity
import fleet.frontend.localPluginScope
import fleet.kernel.change
import fleet.kernel.saga

import java.util.concurrent.CancellationException

import elnovia.StateCell
import elnovia.ui.core.window
import elnovia.ui.loop.localWindowManager

@Suppress("FunctionName")
@Composable
internal fun ColumnScope.LoginFormColumn(
  loginIntoSpaceEntity: LoginIntoSpaceEntity,
  loginState: StateCell<Pair<String, Boolean>>,
) {
  UiText(
    "Log in to CodeCanvas",
    style = TextStyleKeys.header2
  )
  Spacer(Modifier.height(8.dp))
  UiText(text = loginIntoSpaceEntity.instance,
         color = theme.get(ThemeKeys.textDimmed))
  Spacer(Modifier.height(8.dp))
  // The first element is the error text and the second the started flag; both the error line and
  // the spinner below depend on them.
  val (error, started) = read(loginState)
  if (error.isNotEmpty()) {
    UiText(
      text = error,
      color = theme.get(ThemeKeys.backgroundError),
      paragraphStyle = ElnoviaParagraphStyle.multiline
    )
  }
  Spacer(Modifier.height(8.dp))
  // These locals are read during composition because the click lambda runs later, outside
  // composition.
  val pluginScope = getCurrent(localPluginScope)
  val windowManager = getCurrent(localWindowManager)
  Row(verticalAlignment = Alignment.CenterVertically) {
    PrimaryButton(
      text = "Log In…",
      onClick = {
        val windowId = actionContext.window.windowId
        pluginScope.saga {
          loginState.update { (w, s) -> markStarted(w, s) }
          try {
            // An Error result updates the state and returns from the saga without touching the
            // keychain; only Success yields a token.
            val token = when (val result = signIntoSpace(loginIntoSpaceEntity.instance, windowManager = windowManager, windowId = windowId)) {
              is OAuthResult.Error -> {
                loginState.update { (w, s) -> markFailed(w, s, result) }
                return@saga
              }
              is OAuthResult.Success -> result.token
            }
            // Without a refresh token nothing is stored: the catch below reports it as a login error
            val refreshToken = token.refreshToken ?: throw IllegalStateException("No refresh token was returned")
            // If the keychain API is absent from the coroutine context, the !! throws and the
            // catch below reports it as a login error.
            val keychain = coroutineContext[KeychainApi]!!
            val key = loginIntoSpaceEntity.instance.spaceKey()
            keychain.setPassword(key, refreshToken)
            // This runs only after the token is stored, so a keychain failure skips it.
            change {
              markLoggedIn(loginIntoSpaceEntity)
            }
          }
          catch (t: Throwable) {
            // Cancellation is rethrown so the saga stops rather than showing it as a login error.
            if (t is CancellationException) {
              throw t
            } else {
              loginState.update { (w, s) -> markError(t) }
              logger.error(t)
            }
          }
        }
      }
    )
    Spacer(Modifier.width(8.dp))
    // A non-empty error hides the spinner even when started is still set.
    if (started && error.isEmpty()) {
      Spinner()
    }
  }
}
