/*
 * Registers an entity holding a token flow plus a worker that runs against it, and obtains an
 * enterprise auth token from an external app through a local HTTP callback. getAuthToken starts an
 * embedded CIO server on a free port with a random callback token, then launches the app with the
 * callback URL and that token. It then waits up to tokenSupplyTimeout for the deferred handed to
 * the server's routing closure. The server is stopped in a finally block after success, timeout or
 * process failure.
 */
package fleet.ai.frontend.auth.enterprise

import fleet.api.exec.processOutput
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.waitForNotNull
import fleet.kernel.withEntities
import fleet.util.NetUtils
import fleet.util.async.catching
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.util.logging.loggerNameFromSource
import io.ktor.server.cio.CIO
import io.ktor.server.engine.ApplicationEngine
import io.ktor.server.engine.embeddedServer
import io.ktor.server.engine.stop
import io.ktor.server.routing.routing
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withTimeoutOrNull

// The empty lambda only serves as the source the logger name is derived from.
internal val logger: KLogger by lazy { KLoggers.logger(loggerNameFromSource {}) }

private const val serviceName: String = "tba-auth"

@Suppress("UNUSED")
fun ContributionScope.registerTbaAuthProvider() {
  // The entity's Token flow starts as null.
  val entity = new(TbaAuthProviderEntity) { builder ->
    builder[TbaAuthProviderEntity.Token] = MutableStateFlow(null)
  }
  worker("tba auth token updater") {
    withEntities(entity, body = TbaAuthRegisterTbaAuthProviderClosure1x1(entity))
  }
}

internal suspend fun getAuthToken(toolboxAppPath: String): TbaTokenResult {
  val authToken = CompletableDeferred<TbaTokenResult>()
  val port = NetUtils.findAvailableSocketPort()
  // The same random value goes to the server route and to the process arguments.
  val callbackToken = UUID.randomUUID().toString()
  logger.debug("Generated callback token")

  // A server start failure is logged and rethrown before any process is launched.
  val server = catching {
    startServer(port, callbackToken, authToken)
  }.getOrElse {
    logger.error(it)
    throw it
  }

  return try {
    runTbaProcess(toolboxAppPath, port, callbackToken)
    // A missing token within the timeout becomes a Timeout result rather than an exception.
    withTimeoutOrNull(tokenSupplyTimeout) {
      authToken.await()
    } ?: TbaTokenResult.Failure.Timeout("Timed out ($tokenSupplyTimeout) waiting for token")
  }
  finally {
    logger.debug("Shutdown embedded server for TBA authentication")
    // Zero grace period and timeout stop the server at once.
    server.stop(0L, 0L, TimeUnit.MILLISECONDS)
  }
}

private fun startServer(port: Int, callbackToken: String, tokenDeferred: CompletableDeferred<TbaTokenResult>): ApplicationEngine {
  return embeddedServer(CIO, port, "localhost") {
    routing(TbaAuthStartServerClosure1x1(callbackToken, tokenDeferred))
  }.start(false)
}

private suspend fun runTbaProcess(toolboxAppPath: String, port: Int, callbackToken: String) {
  // Suspends until the closure yields a non-null host.
  val hostWithToolbox = waitForNotNull(TbaAuthRunTbaProcessLocalHostClosure)
  val callbackUrl = "http://127.0.0.1:$port/api/tba-auth"

  val processArguments = listOf(
    "--enterprise-auth-token", "<ENTERPRISE_AUTH_TOKEN>",
    "--enterprise-auth-callback", callbackUrl,
    "--enterprise-auth-callback-token", callbackToken
  )
  // A failure is logged and then rethrown by getOrThrow.
  catching { hostWithToolbox.exec.processOutput(toolboxAppPath, builder = TbaAuthRunTbaProcessClosure2x1(processArguments)) }.onFailure {
    logger.error(it, "Failed to execute process $toolboxAppPath")
  }.getOrThrow()
}
