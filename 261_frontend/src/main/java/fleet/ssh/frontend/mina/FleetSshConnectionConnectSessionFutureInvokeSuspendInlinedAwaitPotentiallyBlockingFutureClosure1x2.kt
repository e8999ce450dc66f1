/*
 * Listens for an SSH future's completion and finishes a cancellable continuation from the future's
 * state, checked in order: canceled, failed, done. Nothing happens once the continuation is no
 * longer active, so late or repeated callbacks are ignored.
 */
package fleet.ssh.frontend.mina

import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.CancellableContinuation

import org.apache.sshd.common.RuntimeSshException
import org.apache.sshd.common.future.Cancellable
import org.apache.sshd.common.future.HasException
import org.apache.sshd.common.future.SshFuture
import org.apache.sshd.common.future.SshFutureListener

/**
 * Translate the future to the continuation completion.
 *
 * Calls [CancellableContinuation.resumeWithException] if an exception occurred.
 *
 * Note: does not cancel any of the futures.
 */
class FleetSshConnectionConnectSessionFutureInvokeSuspendInlinedAwaitPotentiallyBlockingFutureClosure1x2<T>(val continuation: CancellableContinuation<Unit>) :
    SshFutureListener<T> where T : SshFuture<T>, T : Cancellable, T : HasException {

  override fun operationComplete(future: T) {
    if (continuation.isActive) {
      if (future.isCanceled) {
        continuation.cancel()
      }
      else if (future.exception != null) {
        // A RuntimeSshException whose cause is a CancellationException becomes cancellation with
        // that cause rather than a failure. Any other exception resumes the continuation with that
        // exception.
        if ((future.exception as? RuntimeSshException)?.cause is CancellationException) {
          continuation.cancel(future.exception.cause!!)
        }
        else {
          continuation.resumeWithException(future.exception)
        }
      }
      else if (future.isDone) {
        continuation.resume(Unit)
      }
      else {
        // Reached when the listener fires before the future reports done; the continuation stays
        // suspended.
        if (logger.isWarnEnabled)
          logger.warn(future::class.simpleName + " listener was called, but the future is not done.")
      }
    }
  }
}
