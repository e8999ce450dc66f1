/*
 * Acts as a Ktor pipeline handler that replies with plain text. It reads neither the request nor
 * the Unit subject, so every call it handles gets the same body.
 */
package fleet.workspace

import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.call
import io.ktor.server.response.respondText
import io.ktor.util.pipeline.PipelineContext

// Answers the request with a fixed greeting text
internal class WithServerEngineStartServerEngineEngineClosure1x1x2x1 : suspend (PipelineContext<Unit, ApplicationCall>, Unit) -> Unit {
  override suspend fun invoke(pipelineContext: PipelineContext<Unit, ApplicationCall>, subject: Unit) {
    pipelineContext.call.respondText(text = "Hey!")
  }
}
