/*
 * Throttles exception reporting: each report call increments this instance's atomic counter and,
 * by comparing it with maxReported, sends the event to reportException, to
 * reportExceptionOverflow, or nowhere. Failures during reporting are logged rather than thrown,
 * except cancellation.
 */
package fleet.common.notifications

import com.jetbrains.rhizomedb.byEntityType
import fleet.util.AtomicRef
import fleet.util.ExceptionEvent
import fleet.util.incrementAndGet
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import java.util.concurrent.CancellationException

abstract class ExceptionLimiter(protected val maxReported: Int = 20) {
  private val count: AtomicRef<Int> = AtomicRef(0)

  companion object {
    val logger: KLogger = KLoggers.logger(ExceptionLimiter::class)
  }

  suspend fun report(event: ExceptionEvent) {
    try {
      val reported = count.incrementAndGet()
      val msgCount = byEntityType(SharedExceptionEntity::class).size
      // True when msgCount exceeds maxReported; with the default 20, 21 entities already trigger
      // the error log.
      if (!(msgCount < maxReported + 1)) {
        logger.error {
          "$msgCount messages in shared DB while max allowed is $maxReported. Counter=$reported"
        }
      }
      // Individual reports below the limit, a single overflow report at the limit, nothing after that
      when {
        reported < maxReported -> reportException(event)
        reported == maxReported -> reportExceptionOverflow(event)
        else -> {}
      }
    }
    catch (e: CancellationException) {
      // Rethrown so coroutine cancellation propagates instead of being logged as a reporting
      // failure.
      throw e
    }
    catch (t: Throwable) {
      logger.warn(t) { "!!! exception with no notification" }
    }

  }

  abstract suspend fun reportException(event: ExceptionEvent)
  abstract suspend fun reportExceptionOverflow(event: ExceptionEvent)

}
