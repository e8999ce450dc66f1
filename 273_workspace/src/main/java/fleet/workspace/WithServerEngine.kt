/*
 * Registers server endpoints as entities and runs a Ktor CIO server for the duration of a
 * suspending body. withServerEngine starts the engine without blocking and takes the host and port
 * that the engine reports. It serves the dispatcher at that address while body runs. Then it runs
 * the WithServerEngineWithServerEngineClosure2x3 step on the engine, whether body returns or
 * throws. startServerEngine sets Ktor system properties, builds a plugin that rejects requests
 * with an Origin header, and starts the engine.
 */
package fleet.workspace

import fleet.kernel.plugins.ContributionScope
import fleet.rpc.server.RequestDispatcher
import fleet.rpc.server.ServerRequestDispatcher
import fleet.rpc.server.ktor.cioEngine
import fleet.tracing.span
import fleet.tracing.spannedScope
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.server.application.createApplicationPlugin
import io.ktor.server.engine.ApplicationEngine
import io.ktor.server.response.respond
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.withContext

/**
 * Stores the endpoint string and the respond factory on a new ServerEndpointEntity; respond is
 * kept as a function and is not invoked here.
 */
fun ContributionScope.serverEndpoint(endpoint: String, respond: () -> ServerEndpoint) {
  new(ServerEndpointEntity) {
    it.set(ServerEndpointEntity.EndpointAttr, endpoint)
    it.set(ServerEndpointEntity.RespondAttr, respond)
  }
}

suspend fun <T> withServerEngine(host: String, port: Int, requestDispatcher: ServerRequestDispatcher, body: suspend CoroutineScope.(RealAddress) -> T): T = spannedScope("withServerEngine") {
  val engine = startServerEngine(
    context = currentCoroutineContext(),
    handler = requestDispatcher,
    host = host,
    port = port,
    wait = false
  )

  val (connectorHost, connectorPort) = spannedScope("resolveServerAddress") {
    WithServerEngineWithServerEngineClosure2x1(engine).invoke(this)
  }

  // On failure the engine step runs before the exception is rethrown, so the caller still sees the
  // original exception.
  val result: T = try {
    withServedDispatcher(RealAddress(connectorHost, connectorPort), requestDispatcher) {
      coroutineScope(WithServerEngineWithServerEngineClosure2x2(body, connectorHost, connectorPort))
    }
  } catch (e: Throwable) {
    // NonCancellable lets this step finish even when the failure is the cancellation of the
    // current coroutine.
    withContext(Dispatchers.IO + NonCancellable, WithServerEngineWithServerEngineClosure2x3(engine))
    throw e
  }

  withContext(Dispatchers.IO + NonCancellable, WithServerEngineWithServerEngineClosure2x3(engine))

  result
}

fun startServerEngine(context: CoroutineContext, handler: RequestDispatcher, host: String, port: Int, wait: Boolean): ApplicationEngine {
  // region Ktor configuration

  // turn off Ktor's deployment watch and its shutdown hook
  System.setProperty("ktor.deployment.watch", "")
  System.setProperty("io.ktor.server.engine.ShutdownHook", "false")
  // endregion

  // region Server engine creation
  val crossOriginPlugin = span("crossOriginPlugin") {
    createApplicationPlugin("Forbid cross-origin requests") {
      onCall { call ->
        val origins = call.request.headers.getAll(HttpHeaders.Origin)
        // Any request carrying at least one Origin header gets a 403 response; requests without
        // one pass through untouched.
        if (!origins.isNullOrEmpty()) {
          call.respond(HttpStatusCode.Forbidden)
        }
      }
    }
  }

  val engine = span("cioEngine") {
    cioEngine(context = context + CoroutineName("WorkspaceServer"),
              host = host,
              port = port,
              module = WithServerEngineStartServerEngineEngineClosure1x1(crossOriginPlugin, handler)
    )
  }

  return span("engineStart") {
    // With wait = false, as withServerEngine passes it, start returns at once instead of blocking
    // until the server stops.
    engine.start(wait = wait)
  }
}
