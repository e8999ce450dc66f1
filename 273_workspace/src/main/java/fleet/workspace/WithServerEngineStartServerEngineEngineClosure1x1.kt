/*
 * Configures a Ktor application as the server: it installs a cross-origin plugin and WebSockets,
 * then registers the RPC endpoint, fixed GET routes, a JSON usage report and a per-key plugin
 * dispatch. Each /plugins/{key} request is looked up in the entity database when it arrives, so
 * endpoints added after startup are still served.
 */
package fleet.workspace

import com.jetbrains.rhizomedb.entity
import fleet.rpc.server.RequestDispatcher
import fleet.rpc.server.ktor.rpcEndpoint
import fleet.workspace.usage.UsageInfo
import fleet.workspace.usage.usageInfo
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.server.application.Application
import io.ktor.server.application.ApplicationPlugin
import io.ktor.server.application.call
import io.ktor.server.application.install
import io.ktor.server.response.respond
import io.ktor.server.response.respondRedirect
import io.ktor.server.response.respondText
import io.ktor.server.routing.get
import io.ktor.server.routing.routing
import io.ktor.server.websocket.WebSockets
import kotlinx.serialization.json.Json

internal class WithServerEngineStartServerEngineEngineClosure1x1(private val crossOriginPlugin: ApplicationPlugin<Unit>,
                                 private val handler: RequestDispatcher) : (Application) -> Unit {
  override fun invoke(cioEngine: Application) {
      // Both plugins are installed before routing is built, so every route below runs with them in
      // the pipeline.
      cioEngine.install(crossOriginPlugin)
      cioEngine.install(WebSockets, WithServerEngineStartServerEngineEngineClosure1x1x1)
      cioEngine.routing {
        rpcEndpoint(handler)

        get("/", WithServerEngineStartServerEngineEngineClosure1x1x2x1())

        get("/version", WithServerEngineStartServerEngineEngineClosure1x1x2x2())

        get("/url", WithServerEngineStartServerEngineEngineClosure1x1x2x3())

        get("/stats", WithServerEngineStartServerEngineEngineClosure1x1x2x4())

        get("/health", WithServerEngineStartServerEngineEngineClosure1x1x2x5())

        get("/info", WithServerEngineStartServerEngineEngineClosure1x1x2x6())

        get("/usage") {
          // Serializes a fresh usageInfo() result on every request rather than caching it.
          call.respondText(
              text = Json.encodeToString(UsageInfo.serializer(), usageInfo()),
              contentType = ContentType.Application.Json
          )
        }

        get("/git") {
          // Redirects to the plugin route, which then looks up the entity keyed "git".
          call.respondRedirect("/plugins/git")
        }

        get("/plugins/{key}") {
            // Look up the endpoint entity registered under the requested key
            val key = call.parameters["key"]
            // Null when the key is missing, no entity has that key, or its respond is null; all
            // three cases end in 404 below.
            val endpoint = key?.let { entity(ServerEndpointEntity.endpointAttr, it)?.respond?.invoke() }
            if (endpoint != null) {
                endpoint.respond(call)
            } else {
                call.respond(HttpStatusCode.NotFound)
            }

        }
      }



  }
}
