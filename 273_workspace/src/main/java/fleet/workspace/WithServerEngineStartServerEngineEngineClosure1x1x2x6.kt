/*
 * Sends workspace information as JSON, first suspending until workspaceInfo() yields a non-null
 * value, then encoding that value with the default Json instance.
 */
package fleet.workspace

import fleet.kernel.waitForNotNull
import fleet.workspace.health.workspaceInfo
import io.ktor.http.ContentType
import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.call
import io.ktor.server.response.respondText
import io.ktor.util.pipeline.PipelineContext
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

internal class WithServerEngineStartServerEngineEngineClosure1x1x2x6 : suspend (PipelineContext<Unit, ApplicationCall>, Unit) -> Unit {
  override suspend fun invoke(pipeline: PipelineContext<Unit, ApplicationCall>, subject: Unit) {
    // No timeout is passed to waitForNotNull here, so while workspaceInfo() stays null the request
    // keeps waiting.
    pipeline.call.respondText(
      Json.encodeToString(
        value = waitForNotNull { workspaceInfo() },
      ),
      contentType = ContentType.Application.Json
    )
  }
}
