/*
 * Ktor request handler, written as a suspend function over the pipeline context and subject, that
 * replies with the version string from currentShipVersion() as plain text.
 */
package fleet.workspace

import fleet.common.plugins.currentShipVersion
import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.call
import io.ktor.server.response.respondText
import io.ktor.util.pipeline.PipelineContext

internal class WithServerEngineStartServerEngineEngineClosure1x1x2x2 : suspend (PipelineContext<Unit, ApplicationCall>, Unit) -> Unit {
  override suspend fun invoke(pipeline: PipelineContext<Unit, ApplicationCall>, subject: Unit) {
    pipeline.call.respondText(currentShipVersion().version)
  }
}
