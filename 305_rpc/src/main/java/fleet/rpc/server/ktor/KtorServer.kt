package fleet.rpc.server.ktor

import fleet.rpc.core.Serialization
import fleet.rpc.ktor.RPC_PATH
import fleet.rpc.ktor.asTransport
import fleet.rpc.server.RequestDispatcher
import io.ktor.server.application.Application
import io.ktor.server.cio.CIO
import io.ktor.server.engine.ApplicationEngine
import io.ktor.server.engine.applicationEngineEnvironment
import io.ktor.server.engine.connector
import io.ktor.server.engine.embeddedServer
import io.ktor.server.routing.Route
import io.ktor.server.websocket.webSocket
import kotlinx.coroutines.coroutineScope
import kotlin.coroutines.CoroutineContext

/** Serves the calls that come over web sockets at [path] with [dispatcher]. */
fun Route.rpcEndpoint(dispatcher: RequestDispatcher, path: String = RPC_PATH, serialization: () -> Serialization = { Serialization() }) {
  webSocket(path) {
    coroutineScope {
      dispatcher.serveConnection(asTransport(this), serialization())
    }
  }
}

/** A CIO server engine (not started) on [host]:[port] running [module]. */
fun cioEngine(context: CoroutineContext, host: String, port: Int, module: Application.() -> Unit): ApplicationEngine =
  embeddedServer(CIO, applicationEngineEnvironment {
    parentCoroutineContext = context
    connector {
      this.host = host
      this.port = port
    }
    module(module)
  })
