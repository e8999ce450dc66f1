/*
 * Opens a password prompt for a keychain account once a callback is supplied, with no login and
 * the account named in the message.
 */
package fleet.authentication

import com.jetbrains.rhizomedb.ChangeScope

import fleet.dock.api.KeychainKey
import fleet.frontend.layout.WindowEntity

internal class AuthPromptFindPromptsWithoutPromptClosure3x1(
  private val window: WindowEntity?,
  private val keychainEntry: KeychainKey,
) : (ChangeScope, CredentialsCallback) -> Unit {
  override fun invoke(scope: ChangeScope, passwordCallback: CredentialsCallback) {
    // Throws IllegalArgumentException when no window was captured.
    scope.showPasswordDialog(window = requireNotNull(window),
                             title = "Password Required",
                             login = null,
                             message = "Password for `${keychainEntry.account}`",
                             onContinue = passwordCallback)
  }
}
