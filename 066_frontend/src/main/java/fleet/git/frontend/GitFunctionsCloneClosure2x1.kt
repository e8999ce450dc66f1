package fleet.git.frontend

import fleet.api.exec.Process
import fleet.git.common.GitOutput
import fleet.git.common.collectOutput
import fleet.rpc.core.Blob
import kotlinx.coroutines.channels.ReceiveChannel

// Collects the output of a clone call from its filtered stdout together with the captured stderr and process.
internal class GitFunctionsCloneClosure2x1(
  private val command: String,
  private val stderr: ReceiveChannel<Blob>,
  private val call: Process,
  private val collector: (suspend (String) -> Unit)?,
) : suspend (ReceiveChannel<Blob>) -> GitOutput {
  /**
   * Only stdout arrives here, already filtered; stderr, the process and the optional collector
   * were captured when this object was built.
   */
  override suspend fun invoke(filteredStdout: ReceiveChannel<Blob>): GitOutput {
    return collectOutput(command, filteredStdout, stderr, call, collector)
  }
}
