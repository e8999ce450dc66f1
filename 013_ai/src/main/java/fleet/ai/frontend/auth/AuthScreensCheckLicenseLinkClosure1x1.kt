/*
 * Suspend callback that asks for the signed-in user's licenses to be refreshed, flagged as a
 * manual request.
 */
package fleet.ai.frontend.auth

import fleet.authentication.JbaAuthenticationStatus
import fleet.authentication.jbaAuthenticationStatus
import fleet.authentication.refreshLicenses
import kotlinx.coroutines.CoroutineScope

internal class AuthScreensCheckLicenseLinkClosure1x1 : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // A refresh happens only when the status is Authenticated and its user is non-null. Every
    // other status falls into the empty branch.
    when (val status = jbaAuthenticationStatus()) {
      is JbaAuthenticationStatus.Authenticated -> status.user?.refreshLicenses(manually = true)
      else -> {}
    }
  }
}
