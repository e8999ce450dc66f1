/*
 * A Ktor pipeline interceptor that answers each call with the fixed plain-text body Hey!.
 */
package fleet.workspace

import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.call
import io.ktor.server.response.respondText
import io.ktor.util.pipeline.PipelineInterceptor

internal val WorkspaceHttpServerWorkspaceHttpServerClosure1x1x1: PipelineInterceptor<Unit, ApplicationCall> = {
  call.respondText("Hey!")
}
