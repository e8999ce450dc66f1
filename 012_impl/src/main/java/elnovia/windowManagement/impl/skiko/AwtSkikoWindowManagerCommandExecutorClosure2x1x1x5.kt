package elnovia.windowManagement.impl.skiko

import java.util.concurrent.atomic.AtomicLong
import kotlin.time.Duration

/**
 * Runs the action on the event thread, later, as invokeLater does; when it fails, the logged failure also shows
 * where it was scheduled from (the calling thread's stack, taken now).
 */
internal class AwtSkikoWindowManagerCommandExecutorClosure2x1x1x5(
  private val warnWhenQueueSizeMoreThan: Int,
  private val lastTimeLogged: AtomicLong,
  private val loggingTimeout: Duration,
  private val numberOfLoggedExceptions: AtomicLong,
  private val maxNumberOfLoggedExceptions: Int,
  private val warnWhenTaskTimeMoreThan: Duration,
) : (() -> Unit) -> Unit {
  override fun invoke(f: () -> Unit) {
    val scheduledFrom = Throwable("Scheduled on the UI thread from here")
    AwtSkikoWindowManagerCommandExecutorClosure2x1x1.invokeLaterImpl(
      warnWhenQueueSizeMoreThan, lastTimeLogged, loggingTimeout, numberOfLoggedExceptions, maxNumberOfLoggedExceptions, warnWhenTaskTimeMoreThan
    ) {
      try {
        f()
      }
      catch (t: Throwable) {
        t.addSuppressed(scheduledFrom)
        throw t
      }
    }
  }
}
