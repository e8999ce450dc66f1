/*
 * Fetches a pull-scoped token for one repository from the Docker token endpoint. obtainToken
 * builds a GET request with scope and service query parameters and runs it with the HTTP client
 * found in the current coroutine context. It then hands the response body text to
 * DockerSearchHelper.parseJSON, which maps it onto OauthToken.
 */
package fleet.docker.frontend.images.search

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import fleet.net.HttpClientApi

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.parameter
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpMethod

import kotlin.coroutines.coroutineContext

internal class DockerOauthHelper(private val helper: DockerSearchHelper) {

	/**
	 * Unmapped keys are ignored; token and accessToken stay empty strings and expiresIn stays 0
	 * when the response omits them.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	internal class OauthToken {
		@JsonProperty("token")
		var token: String = ""

		@JsonProperty("access_token")
		var accessToken: String = ""

		@JsonProperty("issued_at")
		var issuedAt: String? = null

		@JsonProperty("expires_in")
		var expiresIn: Int = 0
	}

	suspend fun obtainToken(repository: String, service: String = "registry.docker.io"): OauthToken {
		// the scope needs a namespaced repository name
		val repoFQN = if (repository.contains("/")) repository else "library/$repository"
		// Callers must run inside a context that carries HttpClientApi; otherwise this throws
		// IllegalStateException before any request is made.
		val client = coroutineContext[HttpClientApi]?.httpClient() ?: error("must have an HttpClientApi in coroutine context")
		val request = HttpStatement(HttpRequestBuilder().apply {
			url("https://auth.docker.io/token")
			parameter("scope", "repository:$repoFQN:pull")
			parameter("service", service)
			method = HttpMethod.Get
		}, client)
		val response = request.execute()
		val json = response.bodyAsText()
		// A null from parseJSON is turned into a NullPointerException whose message carries the
		// raw response body.
		return helper.parseJSON(json, OauthToken::class) ?: throw NullPointerException("Can't parse token response: $json")
	}
}
