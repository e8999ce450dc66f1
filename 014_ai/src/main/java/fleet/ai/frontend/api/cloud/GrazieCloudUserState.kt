/*
 * Obtains, checks and stores a JetBrains AI cloud token for the signed-in JBA user, and records
 * the related auth and quota state in the entity database. getGrazieJbaAuthToken first tries the
 * stored token. A stored token is accepted locally while both its JWT expiry and its four-hour
 * verification window lie in the future; otherwise it is verified or refreshed on the server. If
 * no stored token is usable, it runs a login under progress and passes any new token to
 * setGrazieToken, which upserts the user, quota and auth entities. obtainNewToken fetches the
 * user's server state, registering when needed, records the outcome in AuthUserStateEntity and
 * then requests an access token.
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
import fleet.ai.frontend.api.isError
import fleet.ai.frontend.api.valueOrNull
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

suspend fun getGrazieJbaAuthToken(): Result<UrlTiedGrazieToken?, GrazieTokenUpdateError> {
  // When no JBA user is authenticated, the result is Ok(null) rather than an error, and no token
  // lookup or network call happens.
  val user = (jbaAuthenticationStatus() as? JbaAuthenticationStatus.Authenticated)?.user ?: return Result.Ok(null)
  logger.debug { "Getting JBA token" }

  val existingEntity = findExistingGrazieToken()
  if (existingEntity != null) {
    return Result.Ok(existingEntity)
  }

  logger.debug { "Trying to obtain a new token" }

  return withProgress("Logging in to JetBrains AI…") { progress ->
    withGrazieCloudLoginProgress(progress, GrazieCloudUserStateGetGrazieJbaAuthTokenTokenClosure4x1(user)).also { token ->
      logger.debug { "Obtained token (error: ${token.isError()}}). isNullOrEmpty=${token.valueOrNull()?.token.isNullOrEmpty()}" }
      // Only an Ok carrying a non-null token is reported as a success and persisted. An Ok(null)
      // or an error is returned as is, without writing any state.
      val value = (token as? Result.Ok)?.value
      if (token is Result.Ok && value != null) {
        log(AiReports.obtainGrazieTokenSuccessfully)
        setGrazieToken(user, value)
      }
    }
  }
}

/**
 * This is how long a locally valid token is trusted after its last server check. For example, a
 * token verified at 10:00 is reused without a remote call until 14:00, as long as its JWT expiry
 * is also later than now.
 */
private val verifyRemotelyEveryDuration = Duration.hours(4)

private suspend fun findExistingGrazieToken(): UrlTiedGrazieToken? {
  // If no user-state entity is stored, the result is null, which sends the caller to a fresh
  // login.
  val entity = GrazieCloudUserStateEntity.singleOrNull() ?: return null

  val currentToken = entity.token
  // An empty stored token is treated as absent, so a new login follows.
  if (currentToken.token.isEmpty()) {
    logger.warn { "Token value was empty for some reason for $entity" }
    return null
  }
  logger.debug { "Found existing token in entity. Expiration=${JWTToken(currentToken.token).expiration}, now=${Timestamp.now()}, lastVerified=${entity.tokenVerificationTimestamp}" }

  // O(1) check first
  return if (JWTToken(currentToken.token).expiration.after(Timestamp.now()) && (entity.tokenVerificationTimestamp + verifyRemotelyEveryDuration).after(Timestamp.now())) {
    currentToken
  }
  else {
    // remote check next
    verifyRefreshGrazieToken(currentToken)?.also { token ->
      if (token != currentToken) {
        // Only a refreshed token is written back. setGrazieToken also resets the verification
        // timestamp and reloads the quota.
        setGrazieToken(entity.user, token)
      }
    }
  }
}

private suspend fun verifyRefreshGrazieToken(token: UrlTiedGrazieToken): UrlTiedGrazieToken? {
  val client = createGrazieClient(token)
  val expirationTimestamp = client.auth().verify()
  logger.debug { "Verified token on server, expirationTimestamp=$expirationTimestamp" }
  // A server-reported expiry that is still in the future keeps the token unchanged. A null or past
  // expiry falls through to a refresh.
  if (expirationTimestamp != null && expirationTimestamp.after(Timestamp.now())) return token

  logger.debug { "Refreshing token" }
  val updatedRawToken = client.auth().refresh() ?: return null
  // The refreshed raw token keeps the original URL through copy. If refresh returns null, the
  // caller treats the token as unusable.
  return token.copy(token = GrazieToken(updatedRawToken))
}

suspend fun setGrazieToken(user: JbaUser, token: UrlTiedGrazieToken) {
  // The quota is fetched before the change block, so the transaction does no network I/O. If this
  // fetch fails, nothing is written.
  val client = createGrazieClient(token).quota()
  val quota = client.get()

  change {
    // If the user entity no longer exists, nothing is written.
    if (user.exists()) {
      val userStateBuilder = EntityBuilder {
        it[GrazieCloudUserStateEntity.user] = user
        it[GrazieCloudUserStateEntity.token] = token
        it[GrazieCloudUserStateEntity.tokenVerificationTimestamp] = Timestamp.now()
      }

      // This is an upsert keyed by user: the state for this user is updated in place if it exists,
      // otherwise a new one is created.
      val userState =
        entities(GrazieCloudUserStateEntity.user, user).singleOrNull()?.apply { update(userStateBuilder) } ?: new(GrazieCloudUserStateEntity, userStateBuilder)

      when (val existingQuota = entities(GrazieCloudQuotaStateEntity.userState, userState).singleOrNull()) {
        null -> new(GrazieCloudQuotaStateEntity, EntityBuilder {
          it[GrazieCloudQuotaStateEntity.userState] = userState
          it[GrazieCloudQuotaStateEntity.quota] = quota
          // With a replay of one and DROP_OLDEST, the flow holds only the most recent pending
          // request.
          it[GrazieCloudQuotaStateEntity.updateRequests] = MutableSharedFlow(1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
        })
        else -> existingQuota.update {
          it[GrazieCloudQuotaStateEntity.quota] = quota
        }
      }

      val authState = EntityBuilder {
        it[AuthUserStateEntity.user] = user
        // Storing a token sets the recorded consent back to null.
        it[AuthUserStateEntity.consent] = null
      }

      when (val current = AuthUserStateEntity.singleOrNull()) {
        null -> new(AuthUserStateEntity, authState)
        else -> current.update(authState)
      }
    }
  }
}

suspend fun JbaUser.obtainNewToken(url: String): UrlTiedGrazieToken? {
  val user = this
  val jwtToken = user.jwtToken
  // Without an AI license, no client is created and the result is null.
  val license = aiLicense(user) ?: return null

  val client = createBareGrazieClient(url)

  val userStateResult = catching {
    try {
      client.auth().userInfo(jwtToken)
    }
    catch (e: HTTPStatusException.NotFound) {
      // When the server does not know the user, holders of a license other than AIL are registered
      // immediately.
      if (license.product.code != "AIL") {
        client.auth().register(jwtToken)
      }
      else {
        // AI license holders are registered only after an accepted consent
        val userState = change(GrazieCloudUserStateObtainNewTokenUserStateResultUserStateClosure1x1(user))
        // This suspends until a queried consent value passes the filter, then takes the first such
        // value.
        val consentResult = query(GrazieCloudUserStateObtainNewTokenUserStateResultConsentResultClosure1x1(userState))
          .filter(GrazieCloudUserStateObtainNewTokenUserStateResultConsentResultClosure1x2)
          .first()
        // Any consent result other than Accepted yields a null user state, so no registration
        // happens.
        when (consentResult) {
          ConsentResult.Accepted -> client.auth().register(jwtToken)
          else -> null
        }
      }
    }
  }.onFailure { error ->
    val failure = when (error) {
      is HTTPStatusException.UnavailableForLegalReasons -> AuthFailure.TERRITORY_LIMITATION
      is HTTPStatusException.TooManyRequests -> AuthFailure.TOO_MANY_REQUESTS
      else -> {
        // Only unexpected errors are logged. Territory and rate-limit errors map quietly to their
        // own AuthFailure values.
        logger.warn(error) { "Unable to register in JetBrains AI" }
        AuthFailure.OTHER
      }
    }

    // The failure is stored in the single AuthUserStateEntity, updating it if one is present.
    change {
      val authError = EntityBuilder {
        it[AuthUserStateEntity.user] = user
        it[AuthUserStateEntity.failure] = failure
      }

      when (val existingAuthError = AuthUserStateEntity.singleOrNull()) {
        null -> new(AuthUserStateEntity, authError)
        else -> existingAuthError.update(authError)
      }
    }
  }

  // A failed attempt, or a null user state, skips the access request, and the function returns
  // null.
  val token = userStateResult.getOrNull()?.let { userState ->
    change {
      val authState = EntityBuilder {
        it[AuthUserStateEntity.user] = user
        it[AuthUserStateEntity.state] = userState
      }

      when (val existingAuthState = AuthUserStateEntity.singleOrNull()) {
        null -> new(AuthUserStateEntity, authState)
        else -> existingAuthState.update(authState)
      }

      // An outdated license is recorded as state and also shows the expired dialog, but the access
      // request below still runs.
      if (userState == GrazieUserState.LICENSE_OUTDATED) {
        showLicenseExpiredDialog()
      }
    }

    catching {
      val cloudToken = client.auth().getAccess(jwtToken, license.licenseId)
      // The access token is tied to the server URL it was issued for.
      UrlTiedGrazieToken(GrazieToken(cloudToken.token), url)
    }.onFailure { error ->
      logger.warn(error) { "Unable to access JetBrains AI" }
      // If the access request fails, the consent is set to null and the token becomes null.
      change {
        val authState = EntityBuilder {
          it[AuthUserStateEntity.user] = user
          it[AuthUserStateEntity.consent] = null
        }

        when (val existingAuthState = AuthUserStateEntity.singleOrNull()) {
          null -> new(AuthUserStateEntity, authState)
          else -> existingAuthState.update(authState)
        }
      }
    }.getOrNull()
  }

  return token
}
