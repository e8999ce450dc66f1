/*
 * Reports health as JSON: the result of healthInfo() is encoded with the default Json instance and
 * sent with the application/json content type.
 */
package fleet.workspace

import fleet.workspace.health.healthInfo
import io.ktor.http.ContentType
import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.call
import io.ktor.server.response.respondText
import io.ktor.util.pipeline.PipelineContext
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

internal class WithServerEngineStartServerEngineEngineClosure1x1x2x5 : suspend (PipelineContext<Unit, ApplicationCall>, Unit) -> Unit {
  override suspend fun invoke(pipeline: PipelineContext<Unit, ApplicationCall>, subject: Unit) {
    // The serializer is chosen from the static return type of healthInfo(), so that type needs a
    // kotlinx serializer.
    pipeline.call.respondText(
      Json.encodeToString(
        value = healthInfo(),
      ),
      contentType = ContentType.Application.Json
    )
  }
}
