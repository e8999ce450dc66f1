package fleet.workspace.auth

import fleet.api.WorkspaceId
import fleet.net.HttpClientApi
import fleet.rpc.relay.Authorizer
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import kotlinx.coroutines.awaitCancellation
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Lets in a guest whose credentials the authorization service at [authorizerUrl] accepts for
 * [workspaceId]: the credentials are posted there, and only a successful answer admits the guest.
 */
class OAuthAuthorizer(
  private val workspaceId: WorkspaceId,
  private val authorizerUrl: String,
  private val httpClient: HttpClientApi,
) : Authorizer {
  override val key: String = "OAUTH"

  override val options: JsonObject = JsonObject(mapOf("url" to JsonPrimitive(authorizerUrl)))

  override suspend fun authorize(request: Authorizer.Request): Authorizer.Verdict {
    val body = JsonObject(mapOf(
      "workspaceId" to JsonPrimitive(workspaceId.toString()),
      "clientId" to JsonPrimitive(request.clientId.toString()),
      "fingerprint" to JsonPrimitive(request.fingerprint.value),
      "credentials" to request.credentials,
    ))
    val response = runCatching {
      httpClient.httpClient().post(authorizerUrl) {
        contentType(ContentType.Application.Json)
        setBody(body.toString())
      }
    }.getOrElse { return Authorizer.Verdict.Denied("authorization service unreachable: ${it.message}") }
    return if (response.status.isSuccess()) {
      Authorizer.Verdict.Accepted { awaitCancellation() }
    }
    else {
      Authorizer.Verdict.Denied("authorization refused (${response.status.value}): ${runCatching { response.bodyAsText() }.getOrDefault("")}")
    }
  }
}
