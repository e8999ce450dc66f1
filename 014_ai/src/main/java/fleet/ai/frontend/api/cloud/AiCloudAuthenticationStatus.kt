/*
 * Works out the current AI cloud authentication status and turns it into either a usable
 * GrazieCloudConfiguration or a user-facing AiAuthenticationError.
 * obtainAiCloudAuthenticationStatus checks enterprise availability first, then the authenticated
 * JBA user, the AI license picked for that user, the stored auth-user and cloud-user entities, and
 * the quota. Every other function here starts from its result. obtainGrazieCloudConfiguration
 * keeps only the three Active states and sends the rest through toError.
 * withActiveGrazieConfiguration runs a block only while that derived configuration stays equal to
 * the one given. Nothing is cached: each call re-reads entities and settings.
 */
package fleet.ai.frontend.api.cloud

import ai.grazie.quota.Quota
import ai.grazie.utils.mpp.time.Timestamp

import com.jetbrains.rhizomedb.entities

import fleet.ai.frontend.api.Result
import fleet.ai.frontend.api.cloud.AiCloudAuthenticationStatus.Authenticated
import fleet.ai.frontend.api.cloud.AiCloudAuthenticationStatus.Authenticated.Enterprise
import fleet.ai.frontend.api.cloud.AiCloudAuthenticationStatus.Authenticated.Pro
import fleet.ai.frontend.api.cloud.AiCloudAuthenticationStatus.Authenticated.Trial
import fleet.ai.frontend.api.cloud.AiCloudAuthenticationStatus.AuthenticationError
import fleet.ai.frontend.api.cloud.AiCloudAuthenticationStatus.InternalError
import fleet.ai.frontend.api.cloud.AiCloudAuthenticationStatus.NoAuthentication
import fleet.ai.frontend.api.cloud.AuthFailure.AI_SERVICE_UNAVAILABLE
import fleet.ai.frontend.api.cloud.AuthFailure.FAILED_TO_LOGIN
import fleet.ai.frontend.api.cloud.AuthFailure.OTHER
import fleet.ai.frontend.api.cloud.AuthFailure.TERRITORY_LIMITATION
import fleet.ai.frontend.api.cloud.AuthFailure.TOO_MANY_REQUESTS
import fleet.ai.frontend.api.cloud.AuthFailure.TRIAL_IS_NOT_AVAILABLE
import fleet.ai.frontend.api.cloud.AuthFailure.USER_WAS_BANNED
import fleet.ai.frontend.api.cloud.ConsentResult.Waiting
import fleet.ai.frontend.auth.mockAuthStatus
import fleet.ai.frontend.auth.AuthenticationActionIds
import fleet.ai.frontend.auth.enterprise.AiEnterpriseAvailability
import fleet.ai.frontend.auth.enterprise.AiEnterpriseAvailabilityProviderEntity
import fleet.ai.frontend.settings.aiSettingEnterpriseAuth
import fleet.authentication.AuthenticationActionId
import fleet.authentication.jbaAuthenticationStatus
import fleet.authentication.JbaAuthenticationStatus
import fleet.authentication.JbaUser
import fleet.common.license.ProductLicense
import fleet.common.settings.querySettingsKey
import fleet.kernel.withCondition
import fleet.kernel.rete.UnsatisfiedMatchException
import fleet.util.logging.KLogger
import fleet.util.logging.logger

import kotlinx.coroutines.CoroutineScope

import elnovia.model.ActionId

/**
 * Created lazily and used only for the debug message in withActiveGrazieConfiguration.
 */
private val logger: KLogger by lazy { logger<JBAAiProvider>() }

/**
 * Passing forceJbaAuth = true skips the enterprise path entirely, so the result comes only from
 * the JBA user; the debug log in withActiveGrazieConfiguration uses this for comparison.
 */
fun obtainAiCloudAuthenticationStatus(forceJbaAuth: Boolean = false): AiCloudAuthenticationStatus {
  // Enterprise availability counts only when there is exactly one provider entity, forceJbaAuth is
  // false and the enterprise setting is on. Otherwise Fallback.UnknownToProvisioner is used, which
  // reaches the empty Fallback branch and goes on to the JBA checks. A ProvisioningError returns
  // NoAuthentication without trying JBA.
  when (
    val availability = AiEnterpriseAvailabilityProviderEntity.singleOrNull()?.availabilityState?.value
      ?.takeIf { !forceJbaAuth && querySettingsKey(aiSettingEnterpriseAuth) }
    ?: AiEnterpriseAvailability.Fallback.UnknownToProvisioner) {
    is AiEnterpriseAvailability.Enabled -> return Enterprise.Active(
      token = availability.token, serviceUrl = availability.serviceUrl, companyName = availability.companyName)

    is AiEnterpriseAvailability.Disabled.Prohibited -> return Enterprise.Prohibited(
      companyName = availability.companyName)

    is AiEnterpriseAvailability.Disabled.ProvisioningError -> return NoAuthentication

    is AiEnterpriseAvailability.Fallback -> {}

  }

  // Any JBA status other than Authenticated ends the derivation as NoAuthentication.
  val jbaUser = when (val jbaAuthStatus = jbaAuthenticationStatus()) {
    is JbaAuthenticationStatus.Authenticated -> jbaAuthStatus.user
    else -> return NoAuthentication
  }

  // singleOrNull gives null for zero or several entities; the failure and consent checks below
  // then see null and match nothing.
  val authUserState = entities(AuthUserStateEntity.user, jbaUser).singleOrNull()
  val aiLicense = jbaUser.aiLicense()

  val grazieCloudUserStateEntity = entities(GrazieCloudUserStateEntity.User, jbaUser).singleOrNull()

  // A non-null result from mockAuthStatus is returned as is, before any license, failure or quota
  // check.
  mockAuthStatus(grazieCloudUserStateEntity?.token)?.let { return it }

  val grazieCloudQuotaStateEntity = grazieCloudUserStateEntity?.let { entities(GrazieCloudQuotaStateEntity.UserState, it).singleOrNull() }
  val quota = grazieCloudQuotaStateEntity?.quota

  // Branch order matters. A missing license is checked first. Recorded failures come next, so a
  // failure overrides even a valid Pro license; OTHER is reported as FailedToLogIn. After the null
  // check, aiLicense is smart-cast to non-null.
  return when {
    aiLicense == null -> Authenticated.NoLicense
    authUserState?.failure == FAILED_TO_LOGIN -> AuthenticationError.FailedToLogIn
    authUserState?.failure == USER_WAS_BANNED -> AuthenticationError.Banned
    authUserState?.failure == TOO_MANY_REQUESTS -> AuthenticationError.TooManyRequests
    authUserState?.failure == AI_SERVICE_UNAVAILABLE -> AuthenticationError.AiServiceUnavailable
    authUserState?.failure == TERRITORY_LIMITATION -> AuthenticationError.TerritoryLimitation
    authUserState?.failure == TRIAL_IS_NOT_AVAILABLE -> AuthenticationError.TrialNotAvailable
    authUserState?.failure == OTHER -> AuthenticationError.FailedToLogIn

    aiLicense.isPro() -> {
      // Without a cloud token the result is WaitingForToken, whatever the expiry. With a token,
      // license expiry is checked before quota expiry, then credits. For example, a valid license
      // whose quota until has passed gives Pro.Expired.
      when (val grazieToken = grazieCloudUserStateEntity?.token) {
        null -> Authenticated.WaitingForToken
        else -> when {
          aiLicense.isExpired() -> Pro.Expired(
            token = grazieToken, productLicense = aiLicense)
          // A quota is required here: the !! throws if no quota entity is linked to the cloud user
          // state.
          quota!!.isExpired() -> Pro.Expired(
            token = grazieToken, productLicense = aiLicense)
          quota.isOutOfCredits() -> Pro.OutOfCredits(
            token = grazieToken, productLicense = aiLicense)
          else -> Pro.Active(
            token = grazieToken, productLicense = aiLicense)
        }
      }
    }

    aiLicense.isTrial() -> {
      when {
        // Consent is checked before the token, so a trial awaiting consent reports
        // WaitingForConsent even when a token already exists.
        authUserState?.consent == Waiting -> Trial.WaitingForConsent(
          productLicense = aiLicense)
        else -> when (val grazieToken = grazieCloudUserStateEntity?.token) {
          null -> Authenticated.WaitingForToken
          else -> when {
            aiLicense.isExpired() -> Trial.Expired(
              token = grazieToken, productLicense = aiLicense)
            quota!!.isExpired() -> Trial.Expired(
              token = grazieToken, productLicense = aiLicense)
            quota.isOutOfCredits() -> Trial.OutOfCredits(
              token = grazieToken, productLicense = aiLicense)
            else -> Trial.Active(
              token = grazieToken, productLicense = aiLicense)
          }
        }
      }
    }

    else -> InternalError
  }
}

fun obtainGrazieCloudConfiguration(): Result<GrazieCloudConfiguration, AiAuthenticationError> =
  obtainGrazieCloudConfiguration(obtainAiCloudAuthenticationStatus())

/**
 * Only the three Active states yield Ok; Enterprise also passes its serviceUrl. toError returns
 * null only for those same three states, which are matched first, so every other status produces
 * an error value.
 */
fun obtainGrazieCloudConfiguration(status: AiCloudAuthenticationStatus): Result<GrazieCloudConfiguration, AiAuthenticationError> {
  return when (status) {
    is Authenticated.Pro.Active -> Result.Ok(GrazieCloudConfiguration.from(token = status.token))
    is Authenticated.Trial.Active -> Result.Ok(GrazieCloudConfiguration.from(token = status.token))
    is Enterprise.Active -> Result.Ok(GrazieCloudConfiguration.from(serviceUrl = status.serviceUrl, token = status.token))
    else -> Result.Error(error = status.toError() ?: error(
      "Failed to obtain error associated with current authentication status" +
      " (was ${status::class.qualifiedName})"))
  }
}

suspend fun <ResultType> withActiveGrazieConfiguration(configuration: GrazieCloudConfiguration, block: suspend CoroutineScope.(GrazieCloudConfiguration) -> ResultType): ResultType =
  try {
    // The condition re-derives the whole status on each evaluation and compares it with the given
    // configuration by equality, so any change in token, license or quota state ends the match.
    withCondition({ obtainGrazieCloudConfiguration().valueOrNull() == configuration }) { block(configuration) }
  }
  catch (cause: UnsatisfiedMatchException) {
    // Both statuses are derived only when debug is enabled. The forced one shows what the JBA path
    // alone would give next to the normal result.
    if (logger.isDebugEnabled) {
      val aiCloudAuthStatus = obtainAiCloudAuthenticationStatus()
      val forcedAiCloudAuthStatus = obtainAiCloudAuthenticationStatus(true)
      logger.debug("Match cancelled in withActiveGrazieConfiguration with $cause.\n" +
                   "Status: ($aiCloudAuthStatus; $forcedAiCloudAuthStatus).")
    }

    // Rethrown so the caller still sees the cancellation after logging.
    throw cause
  }

/** [withActiveGrazieConfiguration] for this configuration. */
@JvmName("withActiveGrazieConfigurationOf")
suspend fun <ResultType> GrazieCloudConfiguration.withActiveGrazieConfiguration(block: suspend CoroutineScope.(GrazieCloudConfiguration) -> ResultType): ResultType =
  withActiveGrazieConfiguration(this, block)

/**
 * True for Pro.Active, Trial.Active and Enterprise.Active; false for every other status.
 */
fun isAiLicenseActive(): Boolean = obtainGrazieCloudConfiguration().valueOrNull() != null

/**
 * Expired means strictly after until. A quota with a null until throws IllegalArgumentException,
 * which reaches both callers in obtainAiCloudAuthenticationStatus.
 */
private fun Quota.isExpired(): Boolean = this.until
                                         ?.let { Timestamp.now().after(it) }
                                         ?: throw IllegalArgumentException("ai.grazie.quota.Quota.until can't be null in AI Light and AI Pro")

/**
 * Out of credits once usage reaches the maximum, for example current 100 with maximum 100.
 */
private fun Quota.isOutOfCredits() = this.current.amount >= this.maximum.amount

// Active licenses win over expired ones, Pro over Trial.
fun JbaUser.aiLicense(): ProductLicense? {
  // Licenses whose product code differs from AIP are ignored. Example: an expired Pro plus an
  // active Trial returns the Trial. Within each group the first license in list order wins. No
  // matching licenses gives null.
  val proLicenses = licenses.filter { productLicense -> productLicense.isPro() }
  val trialLicenses = licenses.filter { productLicense -> productLicense.isTrial() }

  val proActiveLicenses = proLicenses.filter { productLicense -> !productLicense.isExpired() }
  val trialActiveLicenses = trialLicenses.filter { productLicense -> !productLicense.isExpired() }
  val proExpiredLicenses = proLicenses.filter { productLicense -> productLicense.isExpired() }
  val trialExpiredLicenses = trialLicenses.filter { productLicense -> productLicense.isExpired() }

  val aiLicense = proActiveLicenses.firstOrNull()
                  ?: trialActiveLicenses.firstOrNull()
                  ?: proExpiredLicenses.firstOrNull()
                  ?: trialExpiredLicenses.firstOrNull()

  return aiLicense
}

/**
 * Trial and Pro share the AIP product code and differ only by the trial flag, so a license is
 * never both.
 */
private fun ProductLicense.isTrial(): Boolean = product.code == AiLicenseKind.AIP.code && trial

private fun ProductLicense.isPro(): Boolean = product.code == AiLicenseKind.AIP.code && !trial

fun AiCloudAuthenticationStatus.toError(): AiAuthenticationError? {
  // Each branch yields a message and action pair. Active states return null straight away and
  // never reach the construction below.
  val (message: String, actionId: ActionId?) = when (this) {
    is NoAuthentication -> "Log in to JetBrains AI to continue" to AuthenticationActionId.JBALogIn
    is InternalError -> "Failed to Log In" to AuthenticationActionIds.contactSupport

    is Pro -> {
      when (this) {
        is Pro.Active -> {
          return null
        }

        is Pro.Expired -> {"Your AI License has expired" to AuthenticationActionId.JBAManageLicenses }

        is Pro.OutOfCredits -> {  "Your AI License ran out of volume" to AuthenticationActionIds.requestLimitsIncrease }

      }
    }

    is Trial -> {
      when (this) {
        is Trial.Active -> {
          return null
        }

        is Trial.Expired -> {"Your AI Trial has expired" to AuthenticationActionIds.getProLicense }

        is Trial.OutOfCredits -> {"Your AI Trial ran out of volume" to AuthenticationActionIds.getProLicense}

        is Trial.WaitingForConsent -> {"Agree with Terms of Service to start the trial" to AuthenticationActionIds.activateLicense}
      }
    }

    is Enterprise -> {
      when (this) {
        is Enterprise.Active -> {
          return null
        }

        is Enterprise.Prohibited -> {
          "JetBrains AI is prohibited by your organization" to null
        }
      }
    }

    is AuthenticationError -> {
      when (this) {
        is AuthenticationError.FailedToLogIn -> "Failed to Log In" to AuthenticationActionIds.contactSupport
        is AuthenticationError.TerritoryLimitation -> "Failed to access due to regional restrictions" to null
        is AuthenticationError.TooManyRequests -> "Too many requests to JetBrains AI" to AuthenticationActionId.JBALogIn
        is AuthenticationError.TrialNotAvailable -> "Trial is not available" to AuthenticationActionIds.getProLicense
        is AuthenticationError.Banned -> "Authentication error" to AuthenticationActionIds.contactSupport
        is AuthenticationError.AiServiceUnavailable -> "AI service is not availble at the moment" to AuthenticationActionIds.contactSupport
      }
    }

    is Authenticated.WaitingForToken -> "Welcome to JetBrains AI" to AuthenticationActionIds.activateLicense
    is Authenticated.NoLicense -> "No active AI license found" to AuthenticationActionIds.getProLicense

  }
  // A fix is attached only when an action exists, so Enterprise.Prohibited and TerritoryLimitation
  // carry no fix.
  return AiAuthenticationError(
    message = message,
    fix = actionId?.let { AiAuthenticationError.Fix.from(it) }
  )
}

/**
 * It's licence for JetBrains users.
 */
fun isJetBrainsLicense(): Boolean {
  // Compares the licensee or company name with fixed literals for active states only; any other
  // status gives false.
  val jbaStatus = obtainAiCloudAuthenticationStatus()
  return when (jbaStatus) {
    is AiCloudAuthenticationStatus.Authenticated.Pro.Active ->
      jbaStatus.productLicense.licenseeName == "JetBrains Team"
    is AiCloudAuthenticationStatus.Authenticated.Trial.Active ->
      jbaStatus.productLicense.licenseeName == "JetBrains Team"
    is AiCloudAuthenticationStatus.Authenticated.Enterprise.Active ->
      jbaStatus.companyName == "JetBrains"
    else -> false
  }
}
