package fleet.ssh.frontend.mina

import fleet.rpc.core.Blob
import fleet.util.async.catching
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import org.apache.sshd.client.session.ClientSession

/**
 * Execute a non-interactive ssh command and give access to the [SshExecCommand] through the [block] callback.
 * The stdout-, stderr-channels as well as the execution status are only available while the [block] callback executes.
 * At the end of the callback the stdout and stderr channels are cancelled and the execution status is cancelled.
 */
internal class FleetSshConnectionExecNonInteractiveCommandClosure2<T>(
  private val withLogging: Boolean,
  private val command: String,
  private val session: ClientSession,
  private val block: suspend CoroutineScope.(SshExecCommand) -> T,
) : suspend (CoroutineScope) -> T {
  override suspend fun invoke(scope: CoroutineScope): T {
    if (logger.isInfoEnabled) {
      logger.info("Launching non interactive command $command")
    }
    // Unlimited buffers let the exit status coroutine keep sending output even while the block is
    // not reading.
    val stdout = Channel<Blob>(Channel.UNLIMITED)
    val stderr = Channel<Blob>(Channel.UNLIMITED)
    val exitStatus = scope.async(
      block = FleetSshConnectionExecNonInteractiveCommandExitStatusClosure2x1(session, command, stdout, stderr)
    )
    // With logging, the raw channels are mirrored into new ones plus a log channel, so the caller
    // reads copies and the command line is recorded first.
    val sshExecCommand = if (withLogging) {
      val log = Channel<ProcessOutputEntry>(Channel.UNLIMITED)
      val newStdout = Channel<Blob>(Channel.UNLIMITED)
      val newStderr = Channel<Blob>(Channel.UNLIMITED)

      log.send(ProcessOutputEntry("Process command: $command", OutputType.Stdout))
      // A mirroring failure is only logged; it does not fail the command or the block.
      scope.launch {
        catching(FleetSshConnectionExecNonInteractiveCommandSshExecCommandClosure2x1x1(log, stdout, newStdout, stderr, newStderr))
          .exceptionOrNull()
          ?.let { error ->
            logger.error(error, "Failed to mirror ssh process output for logging.")
          }
      }
      SshExecCommand(newStdout, newStderr, exitStatus, log)
    } else {
      SshExecCommand(stdout, stderr, exitStatus)
    }
    // Cleanup runs even if the block throws or is cancelled.
    return try {
      coroutineScope(FleetSshConnectionExecNonInteractiveCommandClosure2x2(block, sshExecCommand))
    }
    finally {
      sshExecCommand.stdout.cancel()
      sshExecCommand.stderr.cancel()
      // Joining the exit status only after both output channels are cancelled keeps the producer
      // from running on into channels nobody reads.
      exitStatus.cancelAndJoin()
    }
  }
}
