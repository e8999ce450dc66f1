/*
 * Copies each chunk read from the process's stderr channel into newStderr, all within
 * newStderr.use.
 */
package fleet.docker.frontend.ssh

import fleet.api.exec.Process
import fleet.rpc.core.Blob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import fleet.util.channels.use
import kotlinx.coroutines.flow.consumeAsFlow

internal class SshExecutorCreateAuthAwareProcessExitStatusClosure3x1x1x1x1(
  private val newStderr: Channel<Blob>,
  private val process: Process,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    newStderr.use {
      // trySend never suspends, so a chunk the channel cannot accept at once is dropped, not
      // waited for.
      process.stderr.consumeAsFlow().collect { newStderr.trySend(it) }
    }
  }
}
