/*
 * Waits for a copy process to finish and throws IllegalStateException with its stderr text unless
 * the process exited with code 0.
 */
package fleet.docker.frontend.ssh

import fleet.api.exec.Process
import fleet.api.exec.waitOutput
import fleet.api.getExitCode
import kotlinx.coroutines.CoroutineScope

internal class SshExecutorCopyFileClosure2 : suspend (CoroutineScope, Process) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, process: Process) {
    val processOutput = process.waitOutput()
    val exitCode = processOutput.exitStatus.getExitCode()
    // A null exit code counts as a failure too, so only an explicit 0 passes.
    if (exitCode == null || exitCode != 0) {
      error(processOutput.stderrString())
    }
  }
}
