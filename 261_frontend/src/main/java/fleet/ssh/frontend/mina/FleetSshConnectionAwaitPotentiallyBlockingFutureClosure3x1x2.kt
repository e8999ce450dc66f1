package fleet.ssh.frontend.mina

import org.apache.sshd.common.future.Cancellable

/**
 * Cancel the given `cancellable`
 * when [invoke] is called.
 *
 * The cause is ignored.
 */
class FleetSshConnectionAwaitPotentiallyBlockingFutureClosure3x1x2(
  val cancellable: Cancellable,
) : (Throwable?) -> Unit {
  /**
   * The cause is unused; every completion, normal or failed, cancels the same cancellable.
   */
  override fun invoke(cause: Throwable?) {
    cancellable.cancel()
  }
}
