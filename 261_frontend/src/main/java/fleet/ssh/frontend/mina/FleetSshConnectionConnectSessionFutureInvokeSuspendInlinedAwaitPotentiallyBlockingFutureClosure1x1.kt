/*
 * Starts an SSH connect through the client with the host entry and its bind address. It runs
 * inside runInterruptible, so cancelling the coroutine interrupts the blocking call.
 */
package fleet.ssh.frontend.mina

import java.io.InterruptedIOException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runInterruptible

import org.apache.sshd.client.SshClient
import org.apache.sshd.client.future.ConnectFuture

class FleetSshConnectionConnectSessionFutureInvokeSuspendInlinedAwaitPotentiallyBlockingFutureClosure1x1(
  val client: SshClient,
  val myHostConfigEntry: FleetHostConfigEntry,
) : suspend (CoroutineScope) -> ConnectFuture {
  override suspend fun invoke(scope: CoroutineScope): ConnectFuture = runInterruptible {
    try {
      client.connect(
        myHostConfigEntry, null, myHostConfigEntry.bindAddress
      ) as ConnectFuture
    }
    catch (e: InterruptedIOException) {
      // Rethrowing as InterruptedException lets runInterruptible report it as cancellation rather
      // than an I/O failure.
      throw (e.cause as? InterruptedException) ?: InterruptedException(e.toString())
    }
  }
}
