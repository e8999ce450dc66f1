/*
 * A Ktor pipeline interceptor that answers each call with the current ship version's version
 * string as plain text.
 */
package fleet.workspace

import fleet.common.plugins.currentShipVersion

import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.call
import io.ktor.server.response.respondText
import io.ktor.util.pipeline.PipelineInterceptor

internal val WorkspaceHttpServerWorkspaceHttpServerClosure1x1x2 : PipelineInterceptor<Unit, ApplicationCall> = {
  call.respondText(currentShipVersion().version)
}
