/*
 * Runs one command on an SSH exec channel and suspends until the channel closes, producing the
 * exit code. The command's stdout and stderr are written into the Blob channels through
 * ChannelOutputStream wrappers.
 */
package fleet.ssh.frontend.mina

import fleet.api.ExitStatus
import fleet.api.exec.ChannelOutputStream
import fleet.rpc.core.Blob

import kotlin.coroutines.resume
import kotlin.io.use

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.suspendCancellableCoroutine

import org.apache.sshd.client.session.ClientSession

internal class FleetSshConnectionExecNonInteractiveCommandExitStatusClosure2x1(
  private val session: ClientSession,
  private val command: String,
  private val stdout: Channel<Blob>,
  private val stderr: Channel<Blob>,
) : suspend (CoroutineScope) -> ExitStatus {
  override suspend fun invoke(scope: CoroutineScope): ExitStatus {
    // use closes the exec channel when the suspension ends, whether it resumes, throws or is
    // cancelled.
    return session.createExecChannel(command).use { sshChannel ->
      suspendCancellableCoroutine<ExitStatus> { continuation ->
        sshChannel.out = ChannelOutputStream(stdout)
        sshChannel.err = ChannelOutputStream(stderr)
        // Resumes with the exit code once the channel is closed; cancels if no exit status was reported.
        sshChannel.addCloseFutureListener { future ->
          if (logger.isDebugEnabled) {
            logger.debug(
              "Channel Close Future Listener was called. " + future + ", " + future.isClosed + ", " + future.isDone
            )
          }
          // The listener can fire on a future that is done but not closed, and in that case it
          // does nothing.
          if (future.isClosed) {
            sshChannel.exitStatus?.let { exitStatus1 ->
              continuation.resume(ExitStatus.ExitCode(exitStatus1))
            } ?: run {
              // The isActive check keeps the code from cancelling a continuation that has already
              // resumed or been cancelled.
              if (continuation.isActive) continuation.cancel()
            }
          }
        }
        // The channel is opened only after the close listener is registered, so an early close
        // still resumes the coroutine.
        sshChannel.open()
      }
    }
  }
}
