/*
 * Signs into an OAuth server with the authorization code flow and an S256 code challenge. A
 * temporary localhost HTTP server receives the browser's redirect, and its URI is handed to a
 * deferred the caller awaits. That URI, the PKCE verifier and the HttpClientApi client from the
 * coroutine context go to handleCodeFlowRedirect. The app window is then raised once the success
 * page has been visible for at least a second, and the server is stopped on every exit path.
 */
package fleet.frontend.auth

import fleet.common.oauth.OAuthResult
import fleet.common.oauth.OAuthServer
import fleet.common.oauth.codeFlowUrl
import fleet.common.oauth.generateRandomVerifier
import fleet.common.oauth.handleCodeFlowRedirect
import fleet.common.oauth.s256
import fleet.net.HttpClientApi
import fleet.util.AtomicRef
import fleet.util.NetUtils
import fleet.util.logging.KLoggers
import io.ktor.http.HttpStatusCode
import io.ktor.server.application.call
import io.ktor.server.cio.CIO
import io.ktor.server.engine.embeddedServer
import io.ktor.server.engine.stop
import io.ktor.server.request.uri
import io.ktor.server.response.respondText
import io.ktor.server.routing.get
import io.ktor.server.routing.routing
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlin.coroutines.coroutineContext
import kotlin.time.Duration.Companion.nanoseconds
import kotlin.time.Duration.Companion.seconds
import kotlin.time.TimeSource
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.openUrl
import elnovia.windowManagement.extensions.requestFocus
import elnovia.windowManagement.extensions.toFront
import elnovia.windowManagement.extensions.window

private val logger by lazy { KLoggers.logger { } }

suspend fun signIntoOAuth(
  server: OAuthServer,
  scopes: Collection<String> = emptyList(),
  authPath: String,
  windowManager: WindowManager,
  windowId: Long?,
): OAuthResult {
  logger.info { "signIntoOAuth with code ${server.authUrl}" }
  // A random state per attempt; the route rejects any redirect whose state query parameter
  // differs.
  val state = UUID.randomUUID().toString()
  val codeFlowRedirect = CompletableDeferred<String>()
  // Written by the route handler after it sends the success page, and read after the result is
  // ready to time the window raise.
  val successRenderedNanos = AtomicRef<TimeSource.Monotonic.ValueTimeMark?>(null)

  // Takes the first free port from 10010 through 10015; if all six are busy, sign-in fails with
  // IllegalStateException before any server starts.
  val port = (10010..10015).firstOrNull { NetUtils.isAvailablePort(it) }
             ?: error("No available ports")

  val ktor = embeddedServer(CIO, port = port, host = "localhost") {
    routing {
      get(authPath) {
        // only accept the redirect that belongs to this sign-in attempt
        if (call.request.queryParameters["state"] != state) {
          call.respondText("Invalid authentication state", status = HttpStatusCode.BadRequest)
          return@get
        }
        // Only the first valid redirect completes the deferred; later ones are ignored by complete
        // but still get the success page.
        codeFlowRedirect.complete(call.request.uri)
        call.respondText("Authentication succeeded. You can close this page.")
        successRenderedNanos.set(TimeSource.Monotonic.markNow())
      }
    }
  }.start(wait = false)
  try {
    // Must match the listening port and route, because the same value goes into the flow URL and
    // into handleCodeFlowRedirect.
    val redirectUri = "http://localhost:${port}/$authPath"
    // Only the S256 hash of the verifier reaches the browser; the verifier itself is passed to
    // handleCodeFlowRedirect.
    val codeVerifier = generateRandomVerifier()
    if (logger.isDebugEnabled) {
      logger.debug { "generated random verifier" }
    }
    val codeFlowUrl = codeFlowUrl(
      server = server,
      scopes = scopes,
      redirectUri = redirectUri,
      codeChallenge = s256(codeVerifier),
      state = state,
    )
    if (logger.isDebugEnabled) {
      logger.debug { "opening browser for code flow url: $codeFlowUrl, server is active: ${ktor.application.isActive}" }
    }
    windowManager.openUrl(codeFlowUrl)

    // Suspends until a valid redirect arrives; if the caller is cancelled, the finally block still
    // stops the server.
    val uri = codeFlowRedirect.await()
    val client = checkNotNull(coroutineContext[HttpClientApi]?.httpClient()) {
      "must have an HttpClientApi in coroutine context"
    }

    val result = handleCodeFlowRedirect(
      client = client,
      server = server,
      receivedCodeFlowUri = uri,
      redirectUri = redirectUri,
      codeVerifier = codeVerifier
    )

    if (logger.isDebugEnabled) {
      logger.debug { "authentication result: $result" }
    }

    bringToFrontAfterAtLeastASecond(
      windowManager = windowManager,
      windowId = windowId,
      pageRenderedNanos = successRenderedNanos.get()
    )

    return result
  }
  finally {
    if (logger.isDebugEnabled) {
      logger.debug { "shutdown embedded server for oauth authentication" }
    }
    // Zero grace period and timeout, so the server shuts down at once.
    ktor.stop(0L, 0L, TimeUnit.MILLISECONDS)
  }
}

/**
 * Delays so the success page stays visible for a second, then focuses and raises the window if
 * windowId resolves to one.
 */
private suspend fun bringToFrontAfterAtLeastASecond(
  windowManager: WindowManager,
  windowId: Long?,
  pageRenderedNanos: TimeSource.Monotonic.ValueTimeMark?,
) {
  // Example: page rendered 300 ms ago gives 1,000,000,000 − 300,000,000 = 700 ms of delay; after
  // more than a second it coerces to 0, and a null mark skips waiting.
  val waitNanos = pageRenderedNanos?.let { startNanos ->
    (1.seconds.inWholeNanoseconds - startNanos.elapsedNow().inWholeNanoseconds).coerceAtLeast(0L)
  }
  //bring the window to front only after at least a second so that the user has a chance to see the success page
  if (waitNanos != null && waitNanos > 0) {
    delay(waitNanos.nanoseconds)
  }
  // A null windowId or an unknown window leaves everything unchanged.
  windowId?.let { windowId ->
    windowManager.window(windowId)?.let { window ->
      window.requestFocus()
      window.toFront()
    }
  }
}
