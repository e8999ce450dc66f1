/*
 * Runs the future-producing provider and casts its result to Cancellable, turning an
 * InterruptedIOException into an InterruptedException.
 */
package fleet.ssh.frontend.mina

import java.io.InterruptedIOException

import org.apache.sshd.common.future.Cancellable

class FleetSshConnectionAwaitPotentiallyBlockingFutureClosure2x1(val futureProvider: () -> Any) : () -> Cancellable {
  override fun invoke(): Cancellable {
    return try {
      futureProvider() as Cancellable
    }
    catch (e: InterruptedIOException) {
      // Reuses the wrapped InterruptedException if there is one.
      throw (e.cause as? InterruptedException) ?: InterruptedException(e.toString())
    }
  }
}
