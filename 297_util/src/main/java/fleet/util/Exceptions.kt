package fleet.util

import kotlinx.serialization.Serializable

/** A stack frame that can be sent and stored. */
@Serializable
data class StackTraceElementProxy(val declaringClass: String, val methodName: String, val fileName: String?, val lineNumber: Int)

fun toSTE(proxy: StackTraceElementProxy): StackTraceElement =
  StackTraceElement(proxy.declaringClass, proxy.methodName, proxy.fileName, proxy.lineNumber)

/** A throwable as data: its message, class, frames, cause and suppressed ones. */
@Serializable
data class ThrowableHolder(
  val message: String?,
  val className: String,
  val stackTraceElementProxies: List<StackTraceElementProxy>?,
  val cause: ThrowableHolder?,
  val suppressed: List<ThrowableHolder>,
) {
  constructor(t: Throwable) : this(
    t.message,
    t.javaClass.name,
    t.stackTrace.map { StackTraceElementProxy(it.className, it.methodName, it.fileName, it.lineNumber) },
    t.cause?.takeIf { it !== t }?.let(::ThrowableHolder),
    t.suppressed.map(::ThrowableHolder),
  )
}

/** An exception to show or report, with the log message and the part of the program it came from. */
@Serializable
data class ExceptionEvent(val exception: ThrowableHolder, val logMessage: String?, val readableComponentName: String)

/** An error written to the log: the throwable and its message. */
@Serializable
data class LogErrorHolder(val throwable: ThrowableHolder, val logMessage: String?)

/** A managed process ended with an exit code other than 0. */
class ManagedProcessAbnormalExitException(val processName: String, val exitCode: Int, val output: String? = null) :
  RuntimeException("Process '$processName' exited with code $exitCode" + (output?.let { ":\n$it" } ?: ""))
