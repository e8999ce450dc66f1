/*
 * Starts authentication on the client session and returns its future as Cancellable. An
 * InterruptedIOException is rethrown as the InterruptedException it wraps, or as a new one built
 * from its text.
 */
package fleet.ssh.frontend.mina

import java.io.InterruptedIOException

import org.apache.sshd.client.session.ClientSession
import org.apache.sshd.common.future.Cancellable

class FleetSshConnectionConnectSessionInlinedAwaitPotentiallyBlockingFutureClosure1x1(val session: ClientSession) : () -> Cancellable {
  override fun invoke(): Cancellable {
    return try {
      session.auth() as Cancellable
    }
    catch (e: InterruptedIOException) {
      throw (e.cause as? InterruptedException) ?: InterruptedException(e.toString())
    }
  }
}
