package elnovia.windowManagement.impl.skiko

import java.util.concurrent.atomic.AtomicLong
import kotlin.time.Duration
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.EventHandlerResult

/**
 * Hands the event to the event loop's handler on the event thread (scheduled as invokeLater does); the result
 * comes when it was handled, or fails with the handler's failure.
 */
internal class AwtSkikoWindowManagerCommandExecutorClosure2x1x1x6(
  private val warnWhenQueueSizeMoreThan: Int,
  private val lastTimeLogged: AtomicLong,
  private val loggingTimeout: Duration,
  private val numberOfLoggedExceptions: AtomicLong,
  private val maxNumberOfLoggedExceptions: Int,
  private val warnWhenTaskTimeMoreThan: Duration,
) : (Event<*>) -> Deferred<EventHandlerResult?> {
  override fun invoke(event: Event<*>): Deferred<EventHandlerResult?> {
    val result = CompletableDeferred<EventHandlerResult?>()
    AwtSkikoWindowManagerCommandExecutorClosure2x1x1.invokeLaterImpl(
      warnWhenQueueSizeMoreThan, lastTimeLogged, loggingTimeout, numberOfLoggedExceptions, maxNumberOfLoggedExceptions, warnWhenTaskTimeMoreThan
    ) {
      try {
        result.complete(AwtSkikoWindowManager.emitEvent(event))
      }
      catch (t: Throwable) {
        result.completeExceptionally(t)
        throw t
      }
    }
    return result
  }
}
