package fleet.ssh.frontend

import fleet.api.exitCode
import fleet.api.readAllBytes
import fleet.ssh.frontend.mina.SshExecCommand
import fleet.util.async.awaitResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * Executes a command in its own shell. Returns null if the exit code is non-zero
 *
 * Performance note: This will wait for the command to start and finish.
 */
internal class SshSupervisorReliableExecCommandClosure2x1 : suspend (CoroutineScope, SshExecCommand) -> String? {
  override suspend fun invoke(scope: CoroutineScope, command: SshExecCommand): String? {
    // Stdout is drained in a concurrent job started before waiting on the exit status, so a
    // command that writes a lot of output can finish while the exit status is awaited.
    val streamCaptureJob = scope.async { command.stdout.readAllBytes().decodeToString() }
    // A failed exit-status result becomes a null code, which takes the null-returning branch
    // below.
    val code = command.exitStatus.awaitResult().getOrNull()?.exitCode

    // The captured output is returned only for exit code 0; any other code, or none at all, logs
    // the command and returns null.
    return if (code == 0) {
      streamCaptureJob.await()
    }
    else {
      logger.warn { "Exit code for command $command was $code, output: ${command.collectLog()}" }
      null
    }
  }
}
