/*
 * Chooses how this client authenticates to a relay from the options the server offers. It tries
 * Space OAuth first, then a waiting-list guest login, then open admission. For OAuth, it reuses a
 * refresh token from the keychain only while the shared canUseExistingToken flag is true.
 * Otherwise, or when the refresh fails, it gets a refresh token through notifyLoginIntoSpace and
 * exchanges it for an access token. If no offered option yields an attempt, it reports denial,
 * clears the flag and throws.
 */
package fleet.frontend.auth

import fleet.api.auth.SpaceAuthOptions
import fleet.dock.api.KeychainApi
import fleet.frontend.user.userNameFromSettingsOrDefault
import fleet.kernel.change
import fleet.net.HttpClientApi
import fleet.rpc.relay.AuthenticationOptions
import fleet.rpc.relay.ClientAuthorizationFlow
import fleet.rpc.relay.Guest
import fleet.rpc.relay.generateCode
import fleet.util.async.catching

import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.decodeFromJsonElement

/**
 * Only a value of true allows keychain reuse; both null and false force a fresh Space login.
 */
internal class ClientAuthorizationFlowImpl(private val canUseExistingToken: AtomicReference<Boolean?>) : ClientAuthorizationFlow {
  override suspend fun authenticate(opts: AuthenticationOptions): ClientAuthorizationFlow.AuthenticationAttempt {
    ClientAuthorization.logger.info { "Performing authentication attempt: $opts" }
    val proposedAuthenticationOptions = opts.options.keys
    val oauth = opts.options["SPACE_OAUTH"]?.let {
      Json.decodeFromJsonElement(SpaceAuthOptions.serializer(), it)
    }
    // The `!!` throws when no KeychainApi is in the coroutine context, before any option is
    // examined.
    val keychainApi = currentCoroutineContext()[KeychainApi]!!
    val httpClientApi = currentCoroutineContext()[HttpClientApi]
    val httpClient = checkNotNull(httpClientApi?.httpClient()) { "must have an HttpClientApi in coroutine context" }
    if (oauth != null) {
      //check if we can reuse one of our existing refresh tokens
      val existingRefreshToken = if (canUseExistingToken.get() == true) {
        // getOrNull turns a keychain read failure into null, which routes the flow to a fresh
        // login just like a missing token.
        keychainApi.getPassword(spaceKey(oauth.spaceInstance)).getOrNull()
      }
      else {
        null
      }
      val refreshToken = if (existingRefreshToken == null) {
        //we don't have a refresh token yet, so we have to log in
        notifyLoginIntoSpace(keychainApi, oauth.spaceInstance)
      }
      else {
        ClientAuthorization.logger.info { "have existing RefreshToken" }
        //we have a refresh token, we can reuse this
        val refreshTokenResult = catching(
          ClientAuthorizationClientAuthorizationFlowRefreshTokenClosure1x2(httpClient, existingRefreshToken, oauth)
        )
        // A refresh call that throws and a well-formed Failure response both fall back to login.
        // Only a Success returns at once, which skips the issue step below.
        when {
          refreshTokenResult.isSuccess -> {
            //we have a well formed response from the refresh token API
            when (val token = refreshTokenResult.getOrThrow()) {
              is SpaceResult.Failure -> {
                ClientAuthorization.logger.info { "Failed to issue access token" }
                notifyLoginIntoSpace(keychainApi, oauth.spaceInstance)
              }
              is SpaceResult.Success -> {
                ClientAuthorization.logger.info { "Succeed to issue access token" }
                return spaceAuthenticationAttempt(token.token)
              }
            }
          }
          else -> {
            // api call failed, fall back to login space
            notifyLoginIntoSpace(keychainApi, oauth.spaceInstance)
          }
        }
      }
      ClientAuthorization.logger.debug {"issue a new space access token"}

      // This step is reached only with a refresh token obtained from notifyLoginIntoSpace in one
      // of the branches above.
      val issueAccessTokenResult = catching(
        ClientAuthorizationClientAuthorizationFlowClosure1x3(httpClient, refreshToken, oauth)
      )

      // Neither failure branch returns. Control falls through to the WAITING_LIST and
      // ACCEPT_EVERYONE checks, so the server may still admit the client another way.
      issueAccessTokenResult.onFailure {
        ClientAuthorization.logger.warn(it, "Failed to gain access from space")
        notifyAccessDenied(it.message ?: it.stackTraceToString())
      }
      issueAccessTokenResult.onSuccess {
        when(it) {
          is SpaceResult.Failure -> {
            ClientAuthorization.logger.info { "Failed to gain access from space: ${it.response}" }
            notifyAccessDenied(it.response)
          }
          is SpaceResult.Success -> {
            return spaceAuthenticationAttempt(it.token)
          }
        }
      }
    }
    // Only the presence of the key is checked; its JSON value is never read.
    if (opts.options["WAITING_LIST"] != null) {
      val code = generateCode()
      val creds = Json.encodeToJsonElement(Guest.serializer(), Guest(userNameFromSettingsOrDefault(), code))
      // A missing WORKSPACE_NAME becomes "<untitled>".
      val workspaceName: String = opts.options["WORKSPACE_NAME"]?.let { Json.decodeFromJsonElement<String>(it) } ?: "<untitled>"
      change(ClientAuthorizationClientAuthorizationFlowClosure1x6(workspaceName, code))
      return ClientAuthorizationFlow.AuthenticationAttempt("WAITING_LIST", creds, ClientAuthorizationClientAuthorizationFlowClosure1x7())
    }

    if (opts.options["ACCEPT_EVERYONE"] != null) {
      return ClientAuthorizationFlow.AuthenticationAttempt("ACCEPT_EVERYONE", JsonNull, ClientAuthorizationClientAuthorizationFlowClosure1x8())
    }

    notifyAccessDenied("No authentication options available. Server accepts $proposedAuthenticationOptions")
    // Clearing the flag makes the next attempt ignore any stored refresh token and log in again.
    canUseExistingToken.set(false)
    error("No authentication options available, force another connection attempt")
  }
}
