/*
 * Forwards the KdoctorLogger interface to a KLogger, mapping v to trace, d to debug, i to info and
 * e to error. The lambda overloads hand the message on as a lambda, while the string overloads
 * pass the finished text; every method passes along the throwable, which may be null.
 */
package fleet.mercury.workspace.kdoctor

import fleet.util.logging.KLogger
import org.jetbrains.kotlin.doctor.logging.KdoctorLogger

private class KdoctorLoggerAdapter(private val logger: KLogger) : KdoctorLogger {
  override fun v(throwable: Throwable?, message: () -> String) {
    logger.trace(throwable) { message() }
  }

  override fun d(throwable: Throwable?, message: () -> String) {
    logger.debug(throwable) { message() }
  }

  override fun i(throwable: Throwable?, message: () -> String) {
    logger.info(throwable) { message() }
  }

  override fun e(throwable: Throwable?, message: () -> String) {
    logger.error(throwable) { message() }
  }

  /**
   * KdoctorLogger gives the message first, but KLogger takes the throwable first, so the arguments
   * are swapped.
   */
  override fun v(messageString: String, throwable: Throwable?) {
    logger.trace(throwable, messageString)
  }

  override fun d(messageString: String, throwable: Throwable?) {
    logger.debug(throwable, messageString)
  }

  override fun i(messageString: String, throwable: Throwable?) {
    logger.info(throwable, messageString)
  }

  override fun e(messageString: String, throwable: Throwable?) {
    logger.error(throwable, messageString)
  }
}
