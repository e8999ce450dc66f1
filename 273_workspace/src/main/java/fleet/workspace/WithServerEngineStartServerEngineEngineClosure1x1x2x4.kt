/*
 * Streams a plain-text RPC statistics report to the response writer: a header line, then the send
 * statistics, then the receive statistics, each section written by printStats under its label.
 */
package fleet.workspace

import fleet.rpc.server.ktor.printStats
import fleet.rpc.server.ktor.receiveStats
import fleet.rpc.server.ktor.sendStats
import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.call
import io.ktor.server.response.respondTextWriter
import io.ktor.util.pipeline.PipelineContext
import kotlinx.coroutines.runInterruptible

internal class WithServerEngineStartServerEngineEngineClosure1x1x2x4 : suspend (PipelineContext<Unit, ApplicationCall>, Unit) -> Unit {
  override suspend fun invoke(pipeline: PipelineContext<Unit, ApplicationCall>, subject: Unit) {
    pipeline.call.respondTextWriter {
      // The writer calls block, so runInterruptible lets cancelling the request interrupt them.
      runInterruptible {
        write("========== Fleet Workspace Server RPC stats ==========\n")
        // Send comes before Receive in the output.
        printStats(sendStats, "Send")
        printStats(receiveStats, "Receive")
      }
    }
  }
}
