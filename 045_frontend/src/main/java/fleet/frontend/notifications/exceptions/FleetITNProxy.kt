package fleet.frontend.notifications.exceptions

import fleet.util.ThrowableHolder
import fleet.util.logging.KLoggers
import java.util.concurrent.atomic.AtomicInteger

// Stands in for the error-report sender: each report goes to the log instead of to a report server.
object FleetITNProxy {
  private val reportLog = KLoggers.logger(FleetITNProxy::class)
  private val lastId = AtomicInteger()

  /** One error report: the message shown, the throwable and a line saying who sent it and how. */
  class ErrorBean(val message: String?, val exception: ThrowableHolder, val description: String?)

  /** Logs [error] under a new report number and hands that number to [onSent]. */
  suspend fun sendError(error: ErrorBean, onSent: (Int) -> Unit) {
    val id = lastId.incrementAndGet()
    reportLog.warn { "Error report #$id (${error.description}): ${error.message}\n${render(error.exception)}" }
    onSent(id)
  }

  /** Where report [id] can be looked at: a plain name, as the reports stay in the log. */
  fun getBrowseUrl(id: Int): String = "urn:error-report:$id"

  private fun render(t: ThrowableHolder): String = buildString {
    append(t.className).append(": ").append(t.message ?: "")
    t.stackTraceElementProxies.orEmpty().forEach { append("\n\tat ").append(it.declaringClass).append('.').append(it.methodName)
      .append('(').append(it.fileName ?: "?").append(':').append(it.lineNumber).append(')') }
    t.cause?.let { append("\nCaused by: ").append(render(it)) }
  }
}
