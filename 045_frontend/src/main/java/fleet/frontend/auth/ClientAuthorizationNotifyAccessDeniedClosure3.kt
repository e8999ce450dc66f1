/*
 * Predicate that is true only while no FailedAuthAttempt entities exist.
 */
package fleet.frontend.auth

import fleet.frontend.connection.FailedAuthAttempt

internal object ClientAuthorizationNotifyAccessDeniedClosure3 : () -> Boolean {
  override fun invoke(): Boolean {
    return FailedAuthAttempt.all().isEmpty()
  }
}
