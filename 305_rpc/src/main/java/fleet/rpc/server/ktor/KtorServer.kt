package fleet.rpc.server.ktor

import fleet.rpc.core.Serialization
import fleet.rpc.ktor.RPC_PATH
import fleet.rpc.ktor.asTransport
import fleet.rpc.server.RequestDispatcher
import io.ktor.server.application.Application
import io.ktor.server.application.install
import io.ktor.server.cio.CIO
import io.ktor.server.engine.ApplicationEngine
import io.ktor.server.engine.EngineConnectorConfig
import io.ktor.server.engine.applicationEngineEnvironment
import io.ktor.server.engine.connector
import io.ktor.server.engine.embeddedServer
import io.ktor.server.routing.Route
import io.ktor.server.routing.routing
import io.ktor.server.websocket.WebSockets
import fleet.util.async.Resource
import fleet.util.async.resource
import io.ktor.server.websocket.webSocket
import kotlinx.coroutines.coroutineScope
import kotlin.coroutines.CoroutineContext

/** Serves the calls that come over web sockets at [path] with [dispatcher]. */
fun Route.rpcEndpoint(dispatcher: RequestDispatcher, path: String = RPC_PATH, serialization: () -> Serialization = { Serialization() }) {
  webSocket(path) {
    coroutineScope {
      dispatcher.serveConnection(asTransport(this, receiveStats::record, sendStats::record), serialization())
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

/**
 * A CIO server on [host]:[port] serving rpc calls with [dispatcher] at [RPC_PATH], and what [configure] adds;
 * its value is the connector it listens on (with the port given by the system when [port] is 0).
 */
fun ktorRpcServer(host: String, port: Int, dispatcher: RequestDispatcher, configure: (Application) -> Unit): Resource<EngineConnectorConfig> =
  resource { consumer ->
    val engine = cioEngine(coroutineContext, host, port) {
      install(WebSockets)
      routing { rpcEndpoint(dispatcher) }
      configure(this)
    }
    engine.start(wait = false)
    try {
      consumer(engine.resolvedConnectors().first())
    }
    finally {
      engine.stop(0, 1000)
    }
  }
