package fleet.common.oauth

import io.ktor.client.HttpClient
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.forms.submitForm
import io.ktor.client.request.header
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpHeaders
import io.ktor.http.Parameters
import io.ktor.http.URLBuilder
import io.ktor.http.Url
import io.ktor.http.isSuccess
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import kotlinx.serialization.json.Json

private val oauthJson = Json { ignoreUnknownKeys = true }

private fun base64Url(bytes: ByteArray): String =
  Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)

/** A PKCE code verifier: 32 random bytes as unpadded base64url (43 characters). */
fun generateRandomVerifier(): String =
  base64Url(ByteArray(32).also { SecureRandom().nextBytes(it) })

/** The PKCE S256 code challenge of [verifier]: unpadded base64url of its SHA-256. */
fun s256(verifier: String): String =
  base64Url(MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray(Charsets.US_ASCII)))

/** The authorization URL the browser opens to start the code flow. */
fun codeFlowUrl(
  server: OAuthServer,
  scopes: Collection<String>,
  redirectUri: String,
  codeChallenge: String,
  state: String,
): String =
  URLBuilder(server.authUrl).apply {
    parameters.append("response_type", "code")
    parameters.append("client_id", server.clientId)
    parameters.append("redirect_uri", redirectUri)
    if (scopes.isNotEmpty()) parameters.append("scope", scopes.joinToString(" "))
    parameters.append("code_challenge", codeChallenge)
    parameters.append("code_challenge_method", "S256")
    parameters.append("state", state)
  }.buildString()

/**
 * Reads the code (or the error) from the redirect the browser was sent to and exchanges the code,
 * with [codeVerifier], for tokens at the server's token endpoint.
 */
suspend fun handleCodeFlowRedirect(
  client: HttpClient,
  server: OAuthServer,
  receivedCodeFlowUri: String,
  redirectUri: String,
  codeVerifier: String,
): OAuthResult {
  val query = Url(receivedCodeFlowUri).parameters
  query["error"]?.let { error ->
    return OAuthResult.Error(OAuthError(error, query["error_description"] ?: error))
  }
  val code = query["code"]
             ?: return OAuthResult.Error(OAuthError("invalid_request", "no code in redirect"))
  return requestToken(client, server, Parameters.build {
    append("grant_type", "authorization_code")
    append("code", code)
    append("redirect_uri", redirectUri)
    append("code_verifier", codeVerifier)
  })
}

/** Exchanges [refreshToken] for a fresh access token. */
suspend fun issueAccessToken(client: HttpClient, server: OAuthServer, refreshToken: String): OAuthResult =
  requestToken(client, server, Parameters.build {
    append("grant_type", "refresh_token")
    append("refresh_token", refreshToken)
  })

private suspend fun requestToken(client: HttpClient, server: OAuthServer, form: Parameters): OAuthResult {
  val secret = server.clientSecret
  val params = Parameters.build {
    appendAll(form)
    if (secret == null) append("client_id", server.clientId)
  }
  val response: HttpResponse = try {
    client.submitForm(url = server.tokenUrl, formParameters = params) {
      if (secret != null) {
        header(HttpHeaders.Authorization,
               "Basic " + Base64.getEncoder().encodeToString("${server.clientId}:$secret".toByteArray()))
      }
    }
  }
  catch (e: ResponseException) {
    e.response
  }
  val body = response.bodyAsText()
  return if (response.status.isSuccess()) {
    OAuthResult.Success(oauthJson.decodeFromString(OAuthToken.serializer(), body))
  }
  else {
    OAuthResult.Error(runCatching { oauthJson.decodeFromString(OAuthError.serializer(), body) }
                        .getOrElse { OAuthError("http_${response.status.value}", body) })
  }
}

/** The claims of an ID token (the JWT payload, not checked against a signature), or null if it is none. */
fun deserializeOauthIdToken(idToken: String?): OauthIdToken? {
  val payload = idToken?.split('.')?.getOrNull(1) ?: return null
  return runCatching {
    oauthJson.decodeFromString(OauthIdToken.serializer(), String(Base64.getUrlDecoder().decode(payload.trimEnd('='))))
  }.getOrNull()
}

val OAuthToken.idTokenDeserialized: OauthIdToken?
  get() = deserializeOauthIdToken(idToken)
