package fleet.mercury.workspace.compose

import fleet.api.ProcessCommand
import fleet.api.exec.ExecApiProcess
import fleet.mercury.workspace.compose.rpc.PreviewRpcConnection
import java.net.ServerSocket

/**
 * Starts an external process given the port of [server] and returns the connection it opens back
 * to [server].
 */
@JvmName("establishConnectionWithExternalProcessOn")
internal suspend fun establishConnectionWithExternalProcess(
  server: ServerSocket,
  launchProcess: suspend (Int) -> ExecApiProcess,
  terminateCommand: ProcessCommand = ProcessCommand.Terminate,
  buildOutputWriter: ComposePreviewBuildOutputWriter,
): PreviewRpcConnection = server.establishConnectionWithExternalProcess(launchProcess, terminateCommand, buildOutputWriter)
