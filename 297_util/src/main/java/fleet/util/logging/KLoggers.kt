package fleet.util.logging

import org.slf4j.LoggerFactory
import kotlin.reflect.KClass

/** Makes and caches loggers by name. */
object KLoggers {
  private val loggers = java.util.concurrent.ConcurrentHashMap<String, KLogger>()

  fun logger(name: String): KLogger = loggers.computeIfAbsent(name) { KLogger(LoggerFactory.getLogger(it)) }
  fun logger(cls: KClass<*>): KLogger = logger(cls.java)
  fun logger(cls: Class<*>): KLogger = logger(cls.name.substringBefore('$'))
  fun logger(): KLogger = logger(callerClassName())
  fun logger(owner: Any): KLogger = logger(owner.javaClass)
  /** The logger named after [T]. */
  @JvmName("loggerOf")
  inline fun <reified T : Any> logger(): KLogger = logger(T::class)
}

inline fun <reified T> logger(): KLogger = KLoggers.logger(T::class)

/** The name of the class or file that declares [source] (a lambda or object made there). */
fun loggerNameFromSource(source: Any): String = source.javaClass.name.substringBefore('$')

/** Runs [body]; a failure is logged as a warning and gives null (cancellation passes through). */
inline fun <T> KLogger.catchWarning(message: String = "", body: () -> T): T? =
  try {
    body()
  }
  catch (e: kotlin.coroutines.cancellation.CancellationException) {
    throw e
  }
  catch (e: Throwable) {
    warn(e, message.ifEmpty { e.message ?: "" })
    null
  }
