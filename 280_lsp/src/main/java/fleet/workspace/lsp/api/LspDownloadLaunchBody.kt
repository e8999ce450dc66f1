package fleet.workspace.lsp.api

import fleet.api.ProtocolPath
import fleet.api.exec.Process
import fleet.common.topology.Fsdaemon
import kotlinx.coroutines.CoroutineScope

/**
 * Runs the downloaded server from the extraction directory that cleanup holds for the call.
 */
internal class LspDownloadLaunchBody(
  private val execName: String,
  private val fsdaemon: Fsdaemon,
  private val execArgv: List<String>,
  private val body: suspend CoroutineScope.(Process) -> Unit,
  private val artifactPath: ProtocolPath,
  private val downloadSource: LspDownloadSource,
) : suspend (CoroutineScope, List<ProtocolPath>) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, paths: List<ProtocolPath>) {
    lspDownloadAndRun(execName, fsdaemon, execArgv, body, artifactPath, downloadSource, paths)
  }
}
