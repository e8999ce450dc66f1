package fleet.util.logging

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/** A logger over SLF4J with lazy messages; a message that is a Throwable is logged with its stack trace. */
open class KLogger(val jLogger: Logger) {
  constructor(name: String) : this(LoggerFactory.getLogger(name))
  constructor() : this(callerClassName())

  val name: String get() = jLogger.name
  val isTraceEnabled: Boolean get() = jLogger.isTraceEnabled
  val isDebugEnabled: Boolean get() = jLogger.isDebugEnabled
  val isInfoEnabled: Boolean get() = jLogger.isInfoEnabled
  val isWarnEnabled: Boolean get() = jLogger.isWarnEnabled
  val isErrorEnabled: Boolean get() = jLogger.isErrorEnabled
  @JvmName("isTraceEnabledCall") fun isTraceEnabled(): Boolean = jLogger.isTraceEnabled
  @JvmName("isDebugEnabledCall") fun isDebugEnabled(): Boolean = jLogger.isDebugEnabled

  fun trace(msg: Any?) { if (isTraceEnabled) write(LogLevel.TRACE, null, msg) }
  fun trace(t: Throwable?, msg: Any?) { if (isTraceEnabled) write(LogLevel.TRACE, t, msg) }
  inline fun trace(msg: () -> Any?) { if (isTraceEnabled) write(LogLevel.TRACE, null, msg()) }
  inline fun trace(t: Throwable?, msg: () -> Any?) { if (isTraceEnabled) write(LogLevel.TRACE, t, msg()) }
  inline fun traceLazy(msg: () -> Any?) = trace(msg)

  fun debug(msg: Any?) { if (isDebugEnabled) write(LogLevel.DEBUG, null, msg) }
  fun debug(t: Throwable?, msg: Any?) { if (isDebugEnabled) write(LogLevel.DEBUG, t, msg) }
  inline fun debug(msg: () -> Any?) { if (isDebugEnabled) write(LogLevel.DEBUG, null, msg()) }
  inline fun debug(t: Throwable?, msg: () -> Any?) { if (isDebugEnabled) write(LogLevel.DEBUG, t, msg()) }

  fun info(msg: Any?) { if (isInfoEnabled) write(LogLevel.INFO, null, msg) }
  fun info(t: Throwable?, msg: Any?) { if (isInfoEnabled) write(LogLevel.INFO, t, msg) }
  inline fun info(msg: () -> Any?) { if (isInfoEnabled) write(LogLevel.INFO, null, msg()) }
  inline fun info(t: Throwable?, msg: () -> Any?) { if (isInfoEnabled) write(LogLevel.INFO, t, msg()) }

  fun warn(msg: Any?) { if (isWarnEnabled) write(LogLevel.WARN, null, msg) }
  fun warn(t: Throwable?, msg: Any?) { if (isWarnEnabled) write(LogLevel.WARN, t, msg) }
  inline fun warn(msg: () -> Any?) { if (isWarnEnabled) write(LogLevel.WARN, null, msg()) }
  inline fun warn(t: Throwable?, msg: () -> Any?) { if (isWarnEnabled) write(LogLevel.WARN, t, msg()) }

  fun error(msg: Any?) { if (isErrorEnabled) write(LogLevel.ERROR, null, msg) }
  fun error(t: Throwable?, msg: Any?) { if (isErrorEnabled) write(LogLevel.ERROR, t, msg) }
  inline fun error(msg: () -> Any?) { if (isErrorEnabled) write(LogLevel.ERROR, null, msg()) }
  inline fun error(t: Throwable?, msg: () -> Any?) { if (isErrorEnabled) write(LogLevel.ERROR, t, msg()) }

  @PublishedApi internal fun write(level: LogLevel, t: Throwable?, msg: Any?) {
    val throwable = t ?: msg as? Throwable
    val text = if (msg is Throwable && t == null) msg.toString() else msg?.toString() ?: "null"
    when (level) {
      LogLevel.TRACE -> jLogger.trace(text, throwable)
      LogLevel.DEBUG -> jLogger.debug(text, throwable)
      LogLevel.INFO -> jLogger.info(text, throwable)
      LogLevel.WARN -> jLogger.warn(text, throwable)
      LogLevel.ERROR -> jLogger.error(text, throwable)
    }
  }

  override fun toString(): String = "KLogger(${jLogger.name})"
}

enum class LogLevel { TRACE, DEBUG, INFO, WARN, ERROR }

/** Name of the class that called into this file, found on the stack. */
internal fun callerClassName(): String {
  val own = setOf(KLogger::class.java.name, KLoggers::class.java.name, "fleet.util.logging.KLoggerKt", "fleet.util.logging.KLoggersKt")
  val frame = Throwable().stackTrace.firstOrNull { it.className !in own && !it.className.startsWith("java.") && !it.className.startsWith("kotlin.") }
  return frame?.className?.substringBefore('$') ?: "fleet"
}
