/*
 * Picks an AI cloud authentication status from a debug setting, read on each call. Each setting
 * value maps to a fixed status object, and null means the real status should be used.
 */
package fleet.ai.frontend.auth

import fleet.ai.frontend.api.cloud.AiCloudAuthenticationStatus
import fleet.ai.frontend.api.cloud.GrazieToken
import fleet.ai.frontend.api.cloud.UrlTiedGrazieToken
import fleet.ai.frontend.settings.aiSettingDebugMockAuthStatus
import fleet.common.license.LicenseProduct
import fleet.common.license.ProductLicense
import fleet.common.settings.querySettingsKey

import kotlin.collections.emptyMap

fun mockAuthStatus(realToken: UrlTiedGrazieToken?): AiCloudAuthenticationStatus? {
  // One license of empty strings and false flags is built per call and shared by every status
  // below that takes a license.
  val mockLicense = ProductLicense(
    "", "", "", "", "", false, "", "", 100500, false, false, false,
    LicenseProduct("", null, null, null, emptyMap()),
  )
  // Keeps the caller's token when given; otherwise an empty token with an empty URL lets
  // token-taking statuses still be built.
  val realTokenOrStub = realToken ?: UrlTiedGrazieToken(GrazieToken(""), "")

  // With no else branch, this when must cover every MockAuthStatus value, so a new value needs a
  // branch here.
  return when (querySettingsKey(aiSettingDebugMockAuthStatus)) {
    MockAuthStatus.Real -> null
    MockAuthStatus.NoAuthentication -> AiCloudAuthenticationStatus.NoAuthentication
    MockAuthStatus.NoLicense -> AiCloudAuthenticationStatus.Authenticated.NoLicense
    MockAuthStatus.WaitingForToken -> AiCloudAuthenticationStatus.Authenticated.WaitingForToken
    MockAuthStatus.InternalError -> AiCloudAuthenticationStatus.InternalError
    MockAuthStatus.TrialActive -> AiCloudAuthenticationStatus.Authenticated.Trial.Active(realTokenOrStub, mockLicense)
    MockAuthStatus.TrialExpired -> AiCloudAuthenticationStatus.Authenticated.Trial.Expired(realTokenOrStub, mockLicense)
    MockAuthStatus.TrialOutOfCredits -> AiCloudAuthenticationStatus.Authenticated.Trial.OutOfCredits(realTokenOrStub, mockLicense)
    // This status takes only the license, so the token is unused.
    MockAuthStatus.TrialWaitingForConsent -> AiCloudAuthenticationStatus.Authenticated.Trial.WaitingForConsent(mockLicense)
    MockAuthStatus.ProActive -> AiCloudAuthenticationStatus.Authenticated.Pro.Active(realTokenOrStub, mockLicense)
    MockAuthStatus.ProExpired -> AiCloudAuthenticationStatus.Authenticated.Pro.Expired(realTokenOrStub, mockLicense)
    MockAuthStatus.ProOutOfCredits -> AiCloudAuthenticationStatus.Authenticated.Pro.OutOfCredits(realTokenOrStub, mockLicense)
  }
}
