/*
 * Serializable authentication and license states for trial and pro cases, with Real as one of the
 * choices.
 */
package fleet.ai.frontend.auth

import kotlinx.serialization.Serializable

@Serializable
enum class MockAuthStatus {
  Real,
  NoAuthentication,
  NoLicense,
  WaitingForToken,
  InternalError,
  TrialActive,
  TrialExpired,
  TrialOutOfCredits,
  TrialWaitingForConsent,
  ProActive,
  ProExpired,
  ProOutOfCredits,
}
