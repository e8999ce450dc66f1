/*
 * Acts as a flow collector that forwards each emitted Blob to newStdout with trySend. A chunk the
 * channel cannot take at once is discarded.
 */
package fleet.docker.frontend.ssh

import fleet.rpc.core.Blob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector

internal class SshExecutorCreateAuthAwareProcessExitStatusClosure3x1x1x1x2x1x1(private val newStdout: Channel<Blob>) : FlowCollector<Blob> {
  override suspend fun emit(value: Blob) {
    newStdout.trySend(value)
  }
}
