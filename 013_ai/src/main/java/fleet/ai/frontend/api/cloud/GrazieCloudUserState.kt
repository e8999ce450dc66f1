/*
 * Gets a JetBrains AI access token for the signed-in JBA user and keeps it in the database
 * entities. getGrazieJbaAuthToken first tries the stored token through findExistingGrazieToken.
 * That token is checked and refreshed on the server when needed. Otherwise, under a progress
 * indicator, it resolves the cloud URL and calls obtainNewToken. obtainNewToken looks up or
 * registers the user, writes the outcome to AuthUserStateEntity and then requests access.
 * setGrazieToken fetches the quota and upserts the user-state, quota and auth-state entities in
 * one change.
 */
package fleet.ai.frontend.api.cloud

import ai.grazie.model.auth.GrazieUserState
import ai.grazie.model.cloud.exceptions.HTTPStatusException
import ai.grazie.utils.jwt.JWTToken
import ai.grazie.utils.mpp.time.Duration
import ai.grazie.utils.mpp.time.Timestamp

import com.jetbrains.rhizomedb.EntityBuilder
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.exists

import fleet.ai.frontend.api.Result
import fleet.ai.frontend.api.internal.AiReports
import fleet.ai.frontend.auth.showLicenseExpiredDialog
import fleet.authentication.JbaAuthenticationStatus
import fleet.authentication.JbaUser
import fleet.authentication.jbaAuthenticationStatus
import fleet.common.log
import fleet.common.withProgress
import fleet.kernel.change
import fleet.kernel.rete.filter
import fleet.kernel.rete.first
import fleet.kernel.rete.query
import fleet.util.async.catching
import fleet.util.logging.KLogger

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

private val logger: KLogger by lazy(GrazieCloudUserStateLoggerClosure2)

/**
 * Returns Ok(null) when no user is authenticated, Ok with a stored or new token, or
 * Error(AiServiceUnavailable) when the cloud URL cannot be resolved.
 */
suspend fun getGrazieJbaAuthToken(): Result<UrlTiedGrazieToken?, GrazieTokenUpdateError> {
  val user = jbaAuthenticationStatus().let {
    (it as? JbaAuthenticationStatus.Authenticated)?.user
  } ?: return Result.Ok(null)

  logger.debug { "Getting JBA token" }
  // A usable stored token returns early, skipping the progress UI and URL resolution.
  findExistingGrazieToken()?.let { return Result.Ok(it) }

  val token =
    try {
      logger.debug { "Trying to obtain new token" }
      withProgress("Logging in to JetBrains AI…") { progress ->
        change(GrazieCloudUserStateGetGrazieJbaAuthTokenTokenClosure1x1(progress))
        // An unresolved URL becomes an error rather than null, so callers can tell "not logged in
        // or no token" apart from "service unreachable".
        when (val cloudUrlState = obtainGrazieCloudUrlState()) {
          is GrazieCloudUrlState.Resolved -> Result.Ok(user.obtainNewToken(cloudUrlState.url))
          is GrazieCloudUrlState.Unresolved -> Result.Error(GrazieTokenUpdateError.AiServiceUnavailable)
        }
      }.also {
        logger.debug { "Obtained token (error: ${it.isError()}}). isNullOrEmpty=${it.valueOrNull()?.token?.value.isNullOrEmpty()}" }
        (it as? Result.Ok)?.value?.let { token ->
          log(AiReports.obtainGrazieTokenSuccessfully)
          // Only an Ok carrying a non-null token is stored. When obtainNewToken yields null,
          // Ok(null) is returned and nothing is written here.
          setGrazieToken(user, token)
        }
      }
    } finally {
      // Runs in finally, so it happens whether a token was obtained, an error was returned or an
      // exception escaped.
      change(GrazieCloudUserStateGetGrazieJbaAuthTokenClosure5)
    }

  return token
}

/**
 * Null, from a missing entity, an empty token value or a failed refresh, sends the caller on to
 * obtain a brand-new token.
 */
private suspend fun findExistingGrazieToken(): UrlTiedGrazieToken? {
  val existingUserState = GrazieCloudUserStateEntity.singleOrNull() ?: return null
  val existingToken = existingUserState.token
  if (existingToken.token.value.isEmpty()) {
    logger.warn { "Token value was empty for some reason for $existingUserState" }
    return null
  }
  logger.debug {
    val jwtToken = JWTToken(existingToken.token.value)
    "Found existing token in entity. Expiration=${jwtToken.expiration}, now=${Timestamp.now()}, lastVerified=${existingUserState.tokenVerificationTimestamp}"
  }
  // the token is reused without asking the server while it is valid and was verified recently
  if (JWTToken(existingToken.token.value).expiration.after(Timestamp.now()) &&
    existingUserState.tokenVerificationTimestamp.plus(verifyRemotelyEveryDuration).after(Timestamp.now())
  ) {
    // Example: a token last verified at 10:00 is reused until 14:00, provided its JWT expiration
    // is still ahead.
    return existingToken
  }
  // Past the four-hour window or the JWT expiry, the server decides whether to keep the token,
  // refresh it or reject it.
  val newToken = verifyRefreshGrazieToken(existingToken)
  // Only a changed token is written back, and the write goes through setGrazieToken, which also
  // sets the verification timestamp to now.
  if (newToken != null && newToken != existingToken) {
    val user = existingUserState.user
    setGrazieToken(user, newToken)
  }

  return newToken
}

/**
 * The token is refreshed when the server reports no expiration or one not in the future. The copy
 * keeps the original URL.
 */
private suspend fun verifyRefreshGrazieToken(token: UrlTiedGrazieToken): UrlTiedGrazieToken? {
  val client = createGrazieClient(token)
  val expirationTimestamp = client.auth().verify()
  logger.debug { "Verified token on server, expirationTimestamp=$expirationTimestamp" }
  if (expirationTimestamp == null || !expirationTimestamp.after(Timestamp.now())) {
    logger.debug { "Refreshing token" }
    val updatedRawToken = client.auth().refresh() ?: return null
    return token.copy(token = GrazieToken(updatedRawToken))
  }
  return token
}

/**
 * Nothing is written if the user entity no longer exists when the change block runs.
 */
suspend fun setGrazieToken(
  user: JbaUser,
  token: UrlTiedGrazieToken,
) {
  val client = createGrazieClient(token)
  // The quota is fetched over the network before entering change, so the transaction itself only
  // writes.
  val quota = client.quota().get()
  change {
    if (exists(user)) {
      val userState = run {
        val userStateBuilder = EntityBuilder {
          set(GrazieCloudUserStateEntity.User, user)
          set(GrazieCloudUserStateEntity.Token, token)
          set(GrazieCloudUserStateEntity.TokenVerificationTimestamp, Timestamp.now())
        }
        // Upsert keyed by user: the existing state entity is updated, otherwise a new one is
        // created.
        entities(GrazieCloudUserStateEntity.User, user).singleOrNull()?.also {
          update(it, userStateBuilder)
        } ?: new(GrazieCloudUserStateEntity, userStateBuilder)
      }
      run {
        // The updateRequests flow is created only with a new quota entity. With replay 1 and
        // DROP_OLDEST it keeps just the latest request.
        entities(GrazieCloudQuotaStateEntity.UserState, userState).singleOrNull()?.also {
          update(it) {
            set(GrazieCloudQuotaStateEntity.quota, quota)
          }
        } ?: new(GrazieCloudQuotaStateEntity) {
          set(GrazieCloudQuotaStateEntity.UserState, userState)
          set(GrazieCloudQuotaStateEntity.quota, quota)
          set(GrazieCloudQuotaStateEntity.updateRequests, MutableSharedFlow(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST))
        }
      }
      run {
        val authUserStateEntity = EntityBuilder {
          set(AuthUserStateEntity.user, user)
          set(AuthUserStateEntity.consent, null)
        }
        // A single auth-state entity is shared. Storing the token clears its consent to null.
        AuthUserStateEntity.singleOrNull()?.also {
          update(it, authUserStateEntity)
        } ?: new(AuthUserStateEntity, authUserStateEntity)
      }
    }
  }
}

/**
 * Returns null when the user has no AI license, lookup or registration fails, consent is not
 * Accepted, or getAccess fails.
 */
suspend fun JbaUser.obtainNewToken(url: String): UrlTiedGrazieToken? {
  val user = this
  val token = user.jwtToken
  val grazieLicense = user.aiLicense() ?: return null
  val client = createBareGrazieClient(url)

  val userState = catching {
    try {
      client.auth().userInfo(token)
    }
    catch (e: HTTPStatusException.NotFound) {
      if (grazieLicense.product.code == "AIL") {
        val consent = change(GrazieCloudUserStateObtainNewTokenUserStateResultUserStateClosure1x1(user))
          .let { userState -> query(GrazieCloudUserStateObtainNewTokenUserStateResultConsentResultClosure1x1(userState)) }
          .filter(GrazieCloudUserStateObtainNewTokenUserStateResultConsentResultClosure1x2)
          .first()
        // Any consent other than Accepted makes userState null, which ends the function with null
        // at the getOrNull below.
        if (consent == ConsentResult.Accepted) client.auth().register(token) else null
      }
      else {
        client.auth().register(token)
      }
    }
  }.onFailure {
    // Territory and rate-limit failures are mapped silently. Only other errors are logged.
    val failure = when (it) {
      is HTTPStatusException.UnavailableForLegalReasons -> AuthFailure.TERRITORY_LIMITATION
      is HTTPStatusException.TooManyRequests -> AuthFailure.TOO_MANY_REQUESTS
      else -> {
        logger.warn(it) { "Unable to register in JetBrains AI" }
        AuthFailure.OTHER
      }
    }
    change {
      val builder = EntityBuilder {
        set(AuthUserStateEntity.user, user)
        set(AuthUserStateEntity.failure, failure)
      }
      AuthUserStateEntity.singleOrNull()?.also {
        update(it, builder)
      } ?: new(AuthUserStateEntity, builder)
    }
  }.getOrNull() ?: return null

  change {
    val builder = EntityBuilder {
      set(AuthUserStateEntity.user, user)
      set(AuthUserStateEntity.state, userState)
    }
    AuthUserStateEntity.singleOrNull()?.also {
      update(it, builder)
    } ?: new(AuthUserStateEntity, builder)
    // The expired-license dialog is shown only after the outdated state has been recorded.
    if (userState == GrazieUserState.LICENSE_OUTDATED) {
      showLicenseExpiredDialog()
    }
  }

  return catching {
    // The token is tied to the URL it came from, so later clients built from it target the same
    // server.
    client.auth().getAccess(token, grazieLicense.licenseId).let { UrlTiedGrazieToken(GrazieToken(it.token), url) }
  }.onFailure {
    logger.warn(it) { "Unable to access JetBrains AI" }
    change {
      val builder = EntityBuilder {
        set(AuthUserStateEntity.user, user)
        set(AuthUserStateEntity.consent, null)
      }
      AuthUserStateEntity.singleOrNull()?.also {
        update(it, builder)
      } ?: new(AuthUserStateEntity, builder)
    }
  }.getOrNull()
}

/**
 * Window within which a stored, unexpired token is trusted without a server check.
 */
private val verifyRemotelyEveryDuration = Duration.hours(4)
