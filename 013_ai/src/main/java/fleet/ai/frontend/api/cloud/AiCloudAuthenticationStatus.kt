/*
 * Models the AI cloud authentication state as a sealed hierarchy, so a Kotlin `when` over it must
 * cover each case. The top level splits into no authentication, an internal error, authenticated
 * states grouped by plan, and authentication errors. Pro and Trial states pair a
 * UrlTiedGrazieToken with a ProductLicense, while an active Enterprise state carries a TbaToken
 * and a service URL.
 */
package fleet.ai.frontend.api.cloud

import fleet.ai.frontend.auth.enterprise.TbaToken
import fleet.common.license.ProductLicense

sealed interface AiCloudAuthenticationStatus {
  data object NoAuthentication : AiCloudAuthenticationStatus

  data object InternalError : AiCloudAuthenticationStatus

  /**
   * Some subtypes carry no token, such as NoLicense, WaitingForToken, Trial.WaitingForConsent and
   * Enterprise.Prohibited, so matching Authenticated alone does not guarantee a usable token.
   */
  sealed interface Authenticated : AiCloudAuthenticationStatus {
    sealed interface Pro : Authenticated {
      data class Active(
        val token: UrlTiedGrazieToken,
        val productLicense: ProductLicense,
      ) : Pro

      data class Expired(
        val token: UrlTiedGrazieToken,
        val productLicense: ProductLicense,
      ) : Pro

      data class OutOfCredits(
        val token: UrlTiedGrazieToken,
        val productLicense: ProductLicense,
      ) : Pro
    }

    sealed interface Trial : Authenticated {
      data class Active(
        val token: UrlTiedGrazieToken,
        val productLicense: ProductLicense,
      ) : Trial

      data class OutOfCredits(
        val token: UrlTiedGrazieToken,
        val productLicense: ProductLicense,
      ) : Trial

      data class Expired(
        val token: UrlTiedGrazieToken,
        val productLicense: ProductLicense,
      ) : Trial

      /**
       * Holds the license but no token yet, unlike the other Trial states.
       */
      data class WaitingForConsent(
        val productLicense: ProductLicense,
      ) : Trial
    }

    sealed interface Enterprise : Authenticated {
      /**
       * Declared on the interface so callers can read the company from either Enterprise state
       * without matching the subtype.
       */
      val companyName: String

      data class Active(
        val token: TbaToken,
        val serviceUrl: String,
        override val companyName: String,
      ) : Enterprise

      data class Prohibited(
        override val companyName: String,
      ) : Enterprise
    }

    data object NoLicense : Authenticated

    data object WaitingForToken : Authenticated
  }

  /**
   * Kept apart from Authenticated, so an `is Authenticated` check never admits these failures.
   */
  sealed interface AuthenticationError : AiCloudAuthenticationStatus {
    data object Banned : AuthenticationError

    data object TooManyRequests : AuthenticationError

    data object TerritoryLimitation : AuthenticationError

    data object FailedToLogIn : AuthenticationError

    data object AiServiceUnavailable : AuthenticationError

    data object TrialNotAvailable : AuthenticationError
  }
}
