/*
 * Builds API Gateway clients on top of a Ktor HTTP client taken from the current coroutine
 * context. withGrazieClient also asks for a quota update once its body has run. A configuration's
 * URL and headers go to createApiGatewayClient, which wraps the base client from
 * createBaseGrazieClient in a V5 cloud-auth layer and, when settings ask for it, an injected test
 * error. A raw token string becomes a configuration by building V5 auth headers whose agent comes
 * from the loaded plugin version. Client creation fails unless the coroutine context holds an
 * HttpClientApi.
 */
package fleet.ai.frontend.api.cloud

import ai.grazie.api.gateway.client.SuspendableAPIGatewayClient
import ai.grazie.client.common.SuspendableHTTPClient
import ai.grazie.client.common.SuspendableWithCloudAuth
import ai.grazie.client.common.auth.v5.V5Headers
import ai.grazie.client.common.model.RequestOptions
import ai.grazie.client.ktor.GrazieKtorHTTPClient
import ai.grazie.model.auth.GrazieAgent
import ai.grazie.model.cloud.AuthType
import ai.grazie.model.cloud.AuthVersion
import ai.grazie.model.cloud.HeaderCollection
import ai.grazie.utils.http.DefaultHttpClientRequestSetup
import ai.grazie.utils.http.JsonKtorHTTPClient
import com.jetbrains.rhizomedb.entities
import fleet.ai.frontend.ErrorKind
import fleet.ai.frontend.ErrorPlace
import fleet.ai.frontend.getCode
import fleet.ai.frontend.TestErrorKind
import fleet.ai.frontend.TestErrorPlace
import fleet.common.settings.querySettingsKey
import fleet.kernel.plugins.LoadedPluginEntity
import fleet.kernel.plugins.PluginSource
import fleet.kernel.plugins.pluginVersion
import fleet.kernel.withEntities
import fleet.net.HttpClientApi
import fleet.util.logging.KLogger
import io.ktor.client.plugins.DefaultRequest
import io.ktor.client.plugins.HttpSend
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.plugin
import io.ktor.http.Headers
import io.ktor.http.headers
import io.ktor.util.StringValues
import kotlin.coroutines.coroutineContext

/**
 * Creates an API Gateway client with valid grazie token using the provided [configuration],
 * runs [body] with it and then requests a quota update for the token's user state.
 */
suspend fun <T> withGrazieClient(configuration: GrazieCloudConfiguration, body: suspend (SuspendableAPIGatewayClient) -> T): T {
  val client = createGrazieClient(configuration)
  // The quota update is requested only after body returns normally; if body throws, nothing is
  // emitted.
  val result = body(client)

  // Each singleOrNull step returns result early unless exactly one user-state entity matches the
  // token and exactly one quota entity matches that user state.
  configuration
    .toUrlTiedToken()
    .let { token ->
      entities(GrazieCloudUserStateEntity.Token, token).singleOrNull() ?: return result
    }
    .let { tokenEntity ->
      Pair(
        tokenEntity,
        entities(GrazieCloudQuotaStateEntity.UserState, tokenEntity).singleOrNull() ?: return result
      )
    }
    .let { (tokenEntity, quotaEntity) ->
      withEntities(tokenEntity) {
        // If tryEmit returns false, check throws IllegalStateException, so the caller gets an
        // exception instead of the already computed result.
        check(quotaEntity.updateRequests.tryEmit(Unit))
      }
    }

  return result
}

suspend fun createGrazieClient(configuration: GrazieCloudConfiguration): SuspendableAPIGatewayClient =
  createApiGatewayClient(configuration.url, configuration.headers)

suspend fun createGrazieClient(token: UrlTiedGrazieToken): SuspendableAPIGatewayClient =
  createGrazieClient(token.token.value.toGrazieCloudConfiguration(token.url))

private fun GrazieCloudConfiguration.toUrlTiedToken(): UrlTiedGrazieToken =
  UrlTiedGrazieToken(token, url)

private fun String.toGrazieCloudConfiguration(url: String): GrazieCloudConfiguration =
  buildAuthHeaders()
    .let { headers -> GrazieCloudConfiguration(url, GrazieToken(this), headers) }

suspend fun createBareGrazieClient(url: String): SuspendableAPIGatewayClient =
  createApiGatewayClient(url, Headers.Empty)

private suspend fun createApiGatewayClient(
  gatewayUrl: String,
  customHeaders: Headers,
  authType: AuthType = AuthType.User,
  testErrorKind: ErrorKind? = obtainTestErrorKind(),
): SuspendableAPIGatewayClient {
  // customHeaders become default headers sent with every request made by the base client.
  val baseClient = createBaseGrazieClient(customHeaders)

  // Every HTTP call is delegated to baseClient, and the object also implements
  // SuspendableWithCloudAuth, reporting baseClient as the underlying client and V5 as the auth
  // version.
  val authClient: SuspendableHTTPClient = object : SuspendableHTTPClient by baseClient, SuspendableWithCloudAuth {
    override val baseHTTPClient: SuspendableHTTPClient
      get() = baseClient

    override val authVersion: AuthVersion
      get() = AuthVersion.V5
  }

  // A non-null test error kind wraps the auth client in WithError using that kind's code;
  // otherwise the auth client is used unchanged.
  val clientWithError = when (testErrorKind) {
    null -> authClient
    else -> SuspendableHTTPClient.WithError(authClient, testErrorKind.getCode())
  }

  return SuspendableAPIGatewayClient(gatewayUrl, clientWithError, authType)
}

suspend fun createBaseGrazieClient(customHeaders: StringValues = StringValues.Empty): GrazieKtorHTTPClient {
  // config derives a new client that has the timeout and default-header plugins added.
  val client = checkNotNull(coroutineContext[HttpClientApi]?.httpClient()) {
    "There is no HttpClientApi instance in the current context"
  }.config {
    install(HttpTimeout.Plugin) {
      requestTimeoutMillis = HTTP_REQUEST_TIMEOUT
    }

    install(DefaultRequest.Plugin) {
      for (header in customHeaders.names()) {
        // The !! relies on every name returned by names() having a value list.
        headers.appendAll(header, customHeaders.getAll(header)!!)
      }
    }
  }

  // The interceptor logs each outgoing URL at debug level and then sends the request unchanged.
  client.plugin(HttpSend.Plugin).intercept { request ->
    logger.debug("Grazie Client sent request to \"${request.url}\"")
    execute(request)
  }

  return GrazieKtorHTTPClient(JsonKtorHTTPClient(client, DefaultHttpClientRequestSetup))
}

fun GrazieUserAgent(): GrazieAgent {
  val pluginEntity: LoadedPluginEntity? = entities(LoadedPluginEntity.pluginSourceAttr, PluginSource.SHIP).firstOrNull()
  // The fixed version string is used when no plugin entity with source SHIP is loaded; if several
  // match, the first one found is used.
  val fleetVersion = pluginEntity?.pluginVersion?.presentableText ?: "1.1000.0"
  return GrazieAgent("fleet", fleetVersion)
}

private fun String.buildAuthHeaders(): Headers {
  // Only the receiver token and the agent are passed; every other optional argument is null, and
  // the request options carry an empty header collection.
  val v5Headers = V5Headers.append(
    this,
    null,
    null,
    null,
    GrazieUserAgent(),
    null,
    null,
    RequestOptions(HeaderCollection.empty())
  )

  return v5Headers.headers.toKtorHeaders()
}

private fun HeaderCollection.toKtorHeaders(): Headers =
  keys
    .associateWith { key ->
      this[key]!!.toList()
    }
    .let { map ->
      headers {
        map.forEach { (key, values) ->
          appendAll(key, values)
        }
      }
    }

private fun obtainTestErrorKind(): ErrorKind? {
  val kind = querySettingsKey(TestErrorKind)
  val place = querySettingsKey(TestErrorPlace)

  // The kind is returned only when the place is CALL; any other place value turns off error
  // injection for this client.
  return if (place == ErrorPlace.CALL) {
    kind
  }
  else {
    null
  }
}

/**
 * lazy delays creating the logger until the first request is logged.
 */
private val logger: KLogger by lazy { createGrazieCloudLogger() }
