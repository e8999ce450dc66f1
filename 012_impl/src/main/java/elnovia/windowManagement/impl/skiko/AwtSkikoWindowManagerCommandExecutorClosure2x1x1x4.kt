package elnovia.windowManagement.impl.skiko

import java.util.concurrent.atomic.AtomicLong
import kotlin.time.Duration

/** Runs the action on the event thread, later, counted and timed, with the shared overflow warnings. */
internal class AwtSkikoWindowManagerCommandExecutorClosure2x1x1x4(
  private val warnWhenQueueSizeMoreThan: Int,
  private val lastTimeLogged: AtomicLong,
  private val loggingTimeout: Duration,
  private val numberOfLoggedExceptions: AtomicLong,
  private val maxNumberOfLoggedExceptions: Int,
  private val warnWhenTaskTimeMoreThan: Duration,
) : (() -> Unit) -> Unit {
  override fun invoke(f: () -> Unit) {
    AwtSkikoWindowManagerCommandExecutorClosure2x1x1.invokeLaterImpl(
      warnWhenQueueSizeMoreThan, lastTimeLogged, loggingTimeout, numberOfLoggedExceptions, maxNumberOfLoggedExceptions, warnWhenTaskTimeMoreThan, f)
  }
}
