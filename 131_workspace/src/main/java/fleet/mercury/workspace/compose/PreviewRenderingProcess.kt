/*
 * Launches an external process, hands it this server socket's port and attaches the build output
 * writer to it, then races an incoming connection against the process ending, returning the
 * connection only if it arrives first.
 */
package fleet.mercury.workspace.compose

import fleet.api.ProcessCommand
import fleet.api.exec.ExecApiProcess
import fleet.mercury.workspace.compose.rpc.PreviewRpcConnection
import fleet.mercury.workspace.compose.rpc.acceptConnection
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.selects.select
import java.net.ServerSocket

internal suspend fun ServerSocket.establishConnectionWithExternalProcess(
  processCreator: suspend (Int) -> ExecApiProcess,
  terminateCommand: ProcessCommand = ProcessCommand.Terminate,
  buildOutputWriter: ComposePreviewBuildOutputWriter,
): PreviewRpcConnection = coroutineScope {
  buildOutputWriter.write("Attaching to new process...\n")
  // The process gets only the local port, so it must connect back to this socket by itself.
  val process = processCreator(localPort)
  buildOutputWriter.attach(process = process, terminationCommand = terminateCommand)

  // Wait for the process to connect back, failing if it exits first
  select {
    async {
      acceptConnection(
        this@establishConnectionWithExternalProcess,
      )
    }.onAwait { it }
    // Throwing here leaves coroutineScope with an exception, which cancels the still-pending
    // accept job.
    process.termination.onAwait {
      throw RuntimeException("Process terminated before connection could be established")
    }
  }
}
