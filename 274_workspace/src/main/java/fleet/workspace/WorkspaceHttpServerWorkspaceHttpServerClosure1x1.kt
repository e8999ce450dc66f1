/*
 * Registers the workspace's HTTP GET routes on a Ktor Routing. Four paths go to separate handler
 * objects, three serialize health, metadata or usage data as JSON text, /git redirects, and
 * /plugins/{key} looks up an endpoint entity by key and hands the call to it, or answers 404.
 */
package fleet.workspace

import com.jetbrains.rhizomedb.entity
import fleet.kernel.waitForNotNull
import fleet.workspace.health.HealthInfo
import fleet.workspace.health.WorkspaceMetadata
import fleet.workspace.health.healthInfo
import fleet.workspace.health.workspaceInfo
import fleet.workspace.usage.UsageInfo
import fleet.workspace.usage.usageInfo
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.server.application.call
import io.ktor.server.response.respond
import io.ktor.server.response.respondRedirect
import io.ktor.server.response.respondText
import io.ktor.server.routing.Routing
import io.ktor.server.routing.get
import kotlinx.serialization.json.Json

object WorkspaceHttpServerWorkspaceHttpServerClosure1x1 : (Routing) -> Unit {
  override fun invoke(routing: Routing) {
    with(routing) {
      get("/", WorkspaceHttpServerWorkspaceHttpServerClosure1x1x1)
      get("/version", WorkspaceHttpServerWorkspaceHttpServerClosure1x1x2)
      get("/url", WorkspaceHttpServerWorkspaceHttpServerClosure1x1x3)
      get("/stats", WorkspaceHttpServerWorkspaceHttpServerClosure1x1x4)
      get("/health") {
        call.respondText(Json.encodeToString(HealthInfo.serializer(), healthInfo()), ContentType.Application.Json)
      }
      get("/info") {
        call.respondText(Json.encodeToString(WorkspaceMetadata.serializer(), waitForNotNull { workspaceInfo() }), ContentType.Application.Json)
      }
      get("/usage") {
        call.respondText(Json.encodeToString(UsageInfo.serializer(), usageInfo()), ContentType.Application.Json)
      }
      get("/git") {
        // The redirect target is matched by the /plugins/{key} route below with key "git", so /git
        // works only if an endpoint is registered under that key.
        call.respondRedirect("/plugins/git")
      }

      // Delegates to the endpoint registered under the given key, if any
      get("/plugins/{key}") {
        val key = call.parameters["key"]
        // A missing key parameter, no entity for the key, or a null respond value each leave
        // serverEndpoint null, which leads to 404.
        val serverEndpoint = key?.let {
          // Here respond is a property holding a function, and invoke() calls it to produce the
          // endpoint.
          entity(ServerEndpointEntity.endpointAttr, key)?.respond
        }?.invoke()
        if (serverEndpoint !== null) {
          serverEndpoint.respond(call)
        }
        else {
          call.respond(HttpStatusCode.NotFound)
        }
      }
    } // with
  }
}
