/*
 * Opens the same prompt shape as the password case, but asks for a passphrase for the keychain
 * account.
 */
package fleet.authentication

import com.jetbrains.rhizomedb.ChangeScope

import fleet.dock.api.KeychainKey
import fleet.frontend.layout.WindowEntity

internal class AuthPromptHandlePassphraseClosure2(
private val window: WindowEntity?,
private val keychainEntry: KeychainKey,
) : (ChangeScope, CredentialsCallback) -> Unit {
  override fun invoke(scope: ChangeScope, passwordCallback: CredentialsCallback) {
    scope.showPasswordDialog(
      window = requireNotNull(window),
      title = "Passphrase Required",
      message = "Passphrase for `${keychainEntry.account}`",
      onContinue = passwordCallback,
      login = null,
    )
  }
}
