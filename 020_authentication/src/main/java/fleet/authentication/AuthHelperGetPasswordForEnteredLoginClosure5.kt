/*
 * Asks for the password of a login the user already entered. It opens a password dialog prefilled
 * with that login, and bundles the keychain entry and both channels into the callback that the
 * dialog calls on continue.
 */
package fleet.authentication

import com.jetbrains.rhizomedb.ChangeScope

import fleet.api.ProcessCommand
import fleet.dock.api.KeychainKey
import fleet.frontend.layout.WindowEntity

import kotlinx.coroutines.channels.SendChannel

internal class AuthHelperGetPasswordForEnteredLoginClosure5(
  private val keychainEntry: KeychainKey,
  private val inChannel: SendChannel<String?>,
  private val control: SendChannel<ProcessCommand>,
  private val window: WindowEntity,
  private val login: String,
  private val serviceName: String,
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    // A new callback is built on every invocation.
    val cc = CredentialsCallbackWithEntry(keychainEntry, inChannel, control)
    change.showPasswordDialog(window,
                              "Password for $login in $serviceName",
                              login,
                              null,
                              cc)
  }
}
