/*
 * Caps exception reporting per instance: each report call bumps a counter, sends early events to
 * reportException, signals overflow once, then silently drops later events.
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
  private val count = AtomicRef(0)

  suspend fun report(event: ExceptionEvent) {
    try {
      val i = count.incrementAndGet()
      val numberOfMessagesInDb = SharedExceptionEntity::class.byEntityType().size
      // Only logs when the shared DB holds more entries than maxReported.
      if (numberOfMessagesInDb >= maxReported + 1) {
        logger.error { "$numberOfMessagesInDb messages in shared DB while max allowed is $maxReported. Counter=$i" }
      }

      // With maxReported 20, calls 1–19 report normally, call 20 reports overflow, and later calls
      // do nothing.
      if (i < maxReported) {
        reportException(event)
      }
      else if (i == maxReported) {
        reportExceptionOverflow(event)
      }
    }
    catch (e: CancellationException) {
      // Rethrown so coroutine cancellation is not swallowed by the catch-all below.
      throw e
    }
    catch (e: Throwable) {
      logger.warn(e) { "!!! exception with no notification" }
    }
  }

  abstract suspend fun reportException(event: ExceptionEvent)

  abstract suspend fun reportExceptionOverflow(event: ExceptionEvent)

  companion object {
    val logger: KLogger = KLoggers.logger(ExceptionLimiter::class)
  }
}
