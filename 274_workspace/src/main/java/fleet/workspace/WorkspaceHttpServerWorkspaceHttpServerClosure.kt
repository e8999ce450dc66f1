/*
 * Sets up a Ktor application: it installs a plugin that answers 403 Forbidden to any call carrying
 * an Origin header, then attaches the routes from
 * WorkspaceHttpServerWorkspaceHttpServerClosure1x1. The plugin is built inside a
 * "crossOriginPlugin" tracing span.
 */
package fleet.workspace

import fleet.tracing.span
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.server.application.Application
import io.ktor.server.application.createApplicationPlugin
import io.ktor.server.application.install
import io.ktor.server.response.respond
import io.ktor.server.routing.routing

internal object WorkspaceHttpServerWorkspaceHttpServerClosure : (Application) -> Unit {
  override fun invoke(ktorRpcServer: Application) {
    val crossOriginPlugin = span("crossOriginPlugin") {
      createApplicationPlugin(name = "Forbid cross-origin requests") {
        // any request that carries an Origin header is rejected
        onCall { call ->
          if (call.request.headers.getAll(HttpHeaders.Origin)?.isNotEmpty() == true) {
            // A missing header (getAll returns null) or an empty list of Origin values lets the
            // call pass.
            call.respond(HttpStatusCode.Forbidden)
          }
        }
      }
    }
    ktorRpcServer.install(crossOriginPlugin)
    ktorRpcServer.routing(WorkspaceHttpServerWorkspaceHttpServerClosure1x1)
  }
}
