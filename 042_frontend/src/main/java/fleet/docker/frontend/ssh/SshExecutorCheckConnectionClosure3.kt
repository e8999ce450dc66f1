/*
 * Waits for the connection-check process to finish and turns its exit status into an optional
 * error. A non-zero exit code gives a GenericError carrying the process's output text, and a
 * signal gives a GenericError naming that signal.
 */
package fleet.docker.frontend.ssh

import fleet.api.ExitStatus
import fleet.api.exec.Process
import fleet.api.exec.waitOutput
import kotlinx.coroutines.CoroutineScope

internal class SshExecutorCheckConnectionClosure3 : suspend (CoroutineScope, Process) -> SshExecutor.TestConnectionError.GenericError? {
  override suspend fun invoke(scope: CoroutineScope, process: Process): SshExecutor.TestConnectionError.GenericError? {
    val processOutput = process.waitOutput()
    return when (val e = processOutput.exitStatus) {
      is ExitStatus.ExitCode -> {
        if (e.code != 0) {
          // stdout is only read when stderr carries no message; both as waitOutput read them (the streams are
          // drained by then)
          val errorMsg = processOutput.stderrString()
            .ifEmpty { processOutput.stdoutString() }
          SshExecutor.TestConnectionError.GenericError(errorMsg)
        }
        else {
          null
        }
      }
      is ExitStatus.Signal -> {
        SshExecutor.TestConnectionError.GenericError("Connection check ended with '${e.signal}'")
      }
      else -> {
        null
      }
    }
  }
}
