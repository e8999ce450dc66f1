package fleet.authentication

import fleet.common.SimpleProgressProvider

/**
 * State of the sign-in to the account service, derived from JbaAuthenticationStatusEntity.
 */
sealed interface JbaAuthenticationStatus {
  /** The stored user has not been looked up yet. */
  data object RecoveryInProgress : JbaAuthenticationStatus

  data class LogInInProgress(val progress: SimpleProgressProvider) : JbaAuthenticationStatus

  data class Authenticated(val user: JbaUser) : JbaAuthenticationStatus

  data object NoAuthentication : JbaAuthenticationStatus
}
