/*
 * Given a process, runs the next step on the filtered stdout channel inside a new coroutine scope.
 */
package fleet.frontend.run.impl.ssh

import fleet.api.exec.Process
import fleet.rpc.core.Blob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.channels.ReceiveChannel

internal class SshAgentForwardingWorkerAddSshKeysToAgentClosure4x1(private val process: Process) : suspend (ReceiveChannel<Blob>) -> Unit {
  override suspend fun invoke(filteredStdout: ReceiveChannel<Blob>) {
    // coroutineScope returns only after every child coroutine started by the inner step has
    // finished.
    coroutineScope(SshAgentForwardingWorkerAddSshKeysToAgentClosure4x1x1(filteredStdout, process))
  }
}
