/*
 * Forwards stdout and stderr into their new channels through launchLogging, tagging each stream's
 * log entries with its OutputType. The two forwarders run concurrently, and both are joined inside
 * log.use.
 */
package fleet.ssh.frontend.mina

import fleet.rpc.core.Blob

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.channels.Channel
import fleet.util.channels.use

internal class FleetSshConnectionExecNonInteractiveCommandSshExecCommandClosure2x1x1(
  private val log: Channel<ProcessOutputEntry>,
  private val stdout: Channel<Blob>,
  private val newStdout: Channel<Blob>,
  private val stderr: Channel<Blob>,
  private val newStderr: Channel<Blob>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    log.use {
      // joinAll waits until both forwarders finish, so the log stays in use until both streams
      // have been fully drained.
      joinAll(
        scope.launchLogging(stdout, newStdout, log, OutputType.Stdout),
        scope.launchLogging(stderr, newStderr, log, OutputType.Stderr)
      )
    }
  }
}
