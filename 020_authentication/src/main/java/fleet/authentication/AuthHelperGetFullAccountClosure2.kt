/*
 * Opens the credentials dialog for a host in the given window and passes the callback on, so the
 * dialog can return what the user enters.
 */
package fleet.authentication

import com.jetbrains.rhizomedb.ChangeScope

import fleet.frontend.layout.WindowEntity

internal class AuthHelperGetFullAccountClosure2(
  private val serviceHostname: String,
  private val window: WindowEntity,
  private val cc: CredentialsCallbackExpectingUser,
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    // GitHub asks for a token instead of a password
    if (serviceHostname == "github.com") {
      change.showGithubTokenDialog(window, cc)
    } else {
      // The match is exact, so a subdomain or a differently cased name lands here.
      change.showPasswordDialog(window,
                                "Log In to $serviceHostname",
                                login = "",
                                message = null,
                                cc)
    }
  }
}
