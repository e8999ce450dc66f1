/*
 * A Ktor handler that streams an RPC statistics report as text: a header line, then the send
 * stats, then the receive stats.
 */
package fleet.workspace

import fleet.rpc.server.ktor.printStats
import fleet.rpc.server.ktor.receiveStats
import fleet.rpc.server.ktor.sendStats

import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.call
import io.ktor.server.response.respondTextWriter
import io.ktor.util.pipeline.PipelineInterceptor

import kotlinx.coroutines.runInterruptible

internal val WorkspaceHttpServerWorkspaceHttpServerClosure1x1x4: PipelineInterceptor<Unit, ApplicationCall> = {
  call.respondTextWriter {
    // Lets cancellation of the call interrupt the blocking writer calls instead of waiting for
    // them to finish.
    runInterruptible {
      write("========== Fleet Workspace Server RPC stats ==========\n")
      printStats(this, sendStats, "Send")
      printStats(this, receiveStats, "Receive")
    }
  }
}
