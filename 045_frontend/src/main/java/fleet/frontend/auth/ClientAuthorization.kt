/*
 * Supplies the client side of relay authentication with OAuth tokens. The flow from
 * clientAuthorizationFlow first tries a token reply stored in the keychain. On later calls it
 * records a login request and waits for a new reply to be cached instead. Either way, the reply's
 * "access_token" element becomes the credentials of a SPACE_OAUTH attempt. Login requests and
 * denials both mark the remote workspace unavailable in the kernel database, and a denial suspends
 * until its failed-attempt entity is dismissed. issueSpaceAccessToken separately trades a refresh
 * token for an access token over HTTP.
 */
package fleet.frontend.auth

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.api.WorkspaceId
import fleet.common.oauth.OAuthServer
import fleet.dock.api.KeychainApi
import fleet.dock.api.KeychainKey
import fleet.dock.connectors.ShipAvailability
import fleet.frontend.connection.FailedAuthAttempt
import fleet.frontend.connection.LoginIntoSpaceEntity
import fleet.frontend.connection.RemoteWorkspaceAvailabilityEntity
import fleet.kernel.change
import fleet.kernel.waitFor
import fleet.rpc.relay.AuthenticationOptions
import fleet.rpc.relay.ClientAuthorizationFlow
import io.ktor.client.HttpClient
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.request.forms.formData
import io.ktor.client.request.forms.submitFormWithBinaryData
import io.ktor.client.request.headers
import io.ktor.client.statement.bodyAsText
import java.util.Base64
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

internal object ClientAuthorization {
  val logger: KLogger = KLoggers.logger(ClientAuthorization::class)
}

fun clientAuthorizationFlow(): ClientAuthorizationFlow {
  // Captured by the returned object and shared across its authenticate calls, so only the first
  // call consults the keychain; any later call, such as a retry after denial, goes straight to
  // login.
  var canUseExistingToken = true
  return object : ClientAuthorizationFlow {
    override suspend fun authenticate(opts: AuthenticationOptions): ClientAuthorizationFlow.AuthenticationAttempt {
      // A KeychainApi element must be in the coroutine context; without one the !! throws.
      val clientKeychain = currentCoroutineContext()[KeychainApi]!!
      val existingToken = if (canUseExistingToken) {
        // don't try to reuse an existing token more than once
        canUseExistingToken = false
        // A failed keychain read yields null here, so it falls through to the login path like a
        // missing entry.
        clientKeychain.getPassword(spaceKey("codecanvas")).getOrNull()
      } else {
        null
      }
      if (existingToken != null) {
        // The stored key holds the whole reply, so its "access_token" element is passed, as on
        // the login path.
        val space = Json.decodeFromString(JsonObject.serializer(), existingToken)["access_token"]
          ?: throw IllegalStateException("no access_token in stored reply")
        return spaceAuthenticationAttempt(space)
      }
      else {
        // Suspends until a value is cached under spaceKey("codecanvas"); text that is not a JSON
        // object makes the decode below throw.
        val token = notifyLoginIntoSpace(clientKeychain, "codecanvas")
        val json = Json.decodeFromString(JsonObject.serializer(), token)
        val access_token = json["access_token"]
        if (access_token == null) {
          throw IllegalStateException("no access_token in response: $json")
        }

        return spaceAuthenticationAttempt(access_token)
      }
    }
  }
}

internal fun spaceAuthenticationAttempt(
  json: JsonElement
): ClientAuthorizationFlow.AuthenticationAttempt {

  // onDenial suspends inside notifyAccessDenied, so the denial handler does not finish before the
  // failed attempt is dismissed.
  return ClientAuthorizationFlow.AuthenticationAttempt(
    authorizer = "SPACE_OAUTH",
    credentials = json,
    onDenial = {
      ClientAuthorization.logger.info { "Access denied: ${it.reason}" }
      notifyAccessDenied(it.reason)
    })
}

internal suspend fun notifyAccessDenied(reason: String) {
  change {
    // The new or updated availability entity is linked to the failed attempt, tying the denial
    // reason to the unavailable workspace.
    val availability = RemoteWorkspaceAvailabilityEntity.newOrMutate(this,
      ShipAvailability.Unavailable())

    FailedAuthAttempt.new {
      it[FailedAuthAttempt.Availability] = availability
      it[FailedAuthAttempt.Reason] = reason
    }
  }

  // pause until the failed attempt has been dismissed
  waitFor { FailedAuthAttempt.all().isEmpty() }
}

suspend fun issueSpaceAccessToken(
  httpClient: HttpClient,
  refreshToken: String,
  spaceBaseUrl: String,
  workspaceId: WorkspaceId,
): SpaceResult {
  // Used only for its client id and secret in the Basic header.
  val server = OAuthServer.CodeCanvas(spaceBaseUrl)
  // A ClientRequestException becomes a Failure carrying the HTTP status code and message; any
  // other exception propagates to the caller.
  val tokenRequestBody = try {
    httpClient.submitFormWithBinaryData(
      url = "$spaceBaseUrl/oauth/token",
      formData = formData {
        append("grant_type", "refresh_token")
        append("refresh_token", refreshToken)
        append("fleet_ws", workspaceId.uid.toString())
        append("scope", "global:NsAdmin.View")
      }
    ) {
      headers {
        // Credentials go as "clientId:clientSecret", encoded with the standard Base64 alphabet.
        append("Authorization", "Basic " + Base64.getEncoder().encodeToString("${server.clientId}:${server.clientSecret}".toByteArray()))
      }
    }.bodyAsText()

  } catch (e: ClientRequestException) {
    return SpaceResult.Failure(
      e.response.status.value,
      e.message
    )
  }

  // A reply without "access_token" throws rather than returning Failure, so callers see two
  // different failure shapes.
  val json = Json.decodeFromString(JsonObject.serializer(), tokenRequestBody)
  val result = json["access_token"]
  if (result == null) {
    throw IllegalStateException("no access_token in response: $json")
  }

  return SpaceResult.Success(result)
}

/**
 * Every key shares one service label; only the instance string, e.g. "codecanvas", tells entries
 * apart.
 */
internal fun spaceKey(instance: String): KeychainKey =
  KeychainKey("Fleet CodeCanvas Token", instance)

internal suspend fun notifyLoginIntoSpace(keychainApi: KeychainApi, instance: String): String {
  change {
    val availability = RemoteWorkspaceAvailabilityEntity.newOrMutate(this,
      ShipAvailability.Unavailable())

    LoginIntoSpaceEntity.new {
      it[LoginIntoSpaceEntity.availability] = availability
      it[LoginIntoSpaceEntity.instance] = instance
    }
  }
  ClientAuthorization.logger.info {
    "waiting for space token"
  }

  // Snapshots lacking the key are skipped, and first() returns the first value found and stops
  // collecting.
  return keychainApi.cacheState.mapNotNull { saved ->
    // only an entry under this instance's key carries the token
    saved[spaceKey(instance)]
  }.first()
}
