package fleet.docker.common

import fleet.api.ExitStatus
import fleet.api.RpcResult
import fleet.api.exec.Process
import fleet.api.exec.waitOutput
import fleet.docker.protocol.DockerError

/**
 * A running docker command line; its output, input and exit status are those of [process].
 */
data class DockerProcess(val process: Process) {
  /**
   * Waits for the docker command to end: its standard output on exit code 0, else a failure that
   * carries its error output (or its standard output when that is empty).
   */
  suspend fun toOutput(): RpcResult<String, DockerError> {
    val output = process.waitOutput()
    val code = (output.exitStatus as? ExitStatus.ExitCode)?.code
    return if (code == 0) RpcResult.success(output.stdoutString())
    else RpcResult.failure(dockerErrorOf(output.stderrString().ifBlank { output.stdoutString() }, code))
  }

  /** [toOutput] with the output passed through [transform]. */
  suspend fun <R> toResult(transform: (String) -> R): RpcResult<R, DockerError> =
    when (val output = toOutput()) {
      is RpcResult.Success -> RpcResult.success(transform(output.value))
      is RpcResult.Failure -> output
    }

  /** Waits for the docker command to end, dropping its output. */
  suspend fun await(): RpcResult<Unit, DockerError> = toResult { }
}

// exit code 127 is a docker executable that could not start (see the executor); a daemon that
// cannot be reached is named in docker's own message
internal fun dockerErrorOf(message: String, exitCode: Int?): DockerError = when {
  exitCode == 127 && !message.contains("daemon") -> DockerError.DockerNotFound
  message.contains("Cannot connect to the Docker daemon") ->
    DockerError.ConnectionToDaemonError(message.trim(), Regex("unix://(\\S+\\.sock)").find(message)?.groupValues?.get(1))
  else -> DockerError.GenericError(message.trim())
}
