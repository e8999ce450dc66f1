package fleet.ai.frontend.auth.enterprise

/**
 * Whether the company's tools server lets this IDE use AI: enabled with a token, disabled, or
 * unknown to the server, in which case the personal account is used instead.
 */
sealed interface AiEnterpriseAvailability {
  data class Enabled(val token: TbaToken, val serviceUrl: String, val companyName: String) : AiEnterpriseAvailability

  sealed interface Disabled : AiEnterpriseAvailability {
    data class Prohibited(val companyName: String) : Disabled
    data class ProvisioningError(val message: String) : Disabled
  }

  sealed interface Fallback : AiEnterpriseAvailability {
    data object NotProvisioned : Fallback
    data object UnknownToProvisioner : Fallback
  }
}
