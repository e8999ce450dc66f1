package fleet.tracing

import fleet.tracing.runtime.CompletableSpan
import fleet.tracing.runtime.CurrentSpan
import fleet.tracing.runtime.SCOPE_KEY
import fleet.tracing.runtime.SimpleSpan
import fleet.tracing.runtime.Span
import fleet.tracing.runtime.SpanStatus
import fleet.tracing.runtime.ThreadSpan
import fleet.util.logging.KLoggers
import io.opentelemetry.api.GlobalOpenTelemetry
import io.opentelemetry.api.trace.Tracer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.cancellation.CancellationException

/** The attribute [key] of a span, as [T]. */
@Suppress("UNCHECKED_CAST")
fun <T> Map<String, Any?>.get(key: String): T? = this[key] as T?

/** Collects the attributes of a span being opened. */
class SpanInfoBuilder {
  val attributes: MutableMap<String, Any?> = LinkedHashMap()
  operator fun set(key: String, value: Any?) { attributes[key] = value }
}

private val logger = KLoggers.logger("fleet.tracing")

/** The OpenTelemetry tracer of the program, from the SDK registered at start (a no-op one before that). */
val tracer: Tracer get() = GlobalOpenTelemetry.getTracer("fleet")


/** Writes ended spans to the log at trace level. */
internal fun logEnded(span: Span) {
  logger.trace { "span ${span.info.name} took ${((span.endTimeNanos ?: 0) - span.info.startTimeNanos) / 1000} us: ${span.status}" }
}

private fun open(name: String, parent: Span?, info: SpanInfoBuilder.() -> Unit, scope: Boolean): CompletableSpan {
  val attrs = SpanInfoBuilder().apply(info).attributes
  if (scope) attrs[SCOPE_KEY.key] = true
  return parent?.startChild(name, attrs) ?: SimpleSpan(name, null, attrs)
}

private fun statusOf(e: Throwable?): SpanStatus = when (e) {
  null -> SpanStatus.Success
  is CancellationException -> SpanStatus.Cancelled
  else -> SpanStatus.Failed(e)
}

/** Runs [block] in a span named [name], a child of the thread's current span. */
inline fun <T> span(name: String, noinline info: SpanInfoBuilder.() -> Unit = {}, block: () -> T): T {
  val s = startThreadSpan(name, info)
  var failure: Throwable? = null
  try {
    return block()
  }
  catch (e: Throwable) {
    failure = e
    throw e
  }
  finally {
    endThreadSpan(s, failure)
  }
}

@PublishedApi
internal fun startThreadSpan(name: String, info: SpanInfoBuilder.() -> Unit): Pair<CompletableSpan, Span?> {
  val parent = ThreadSpan.get()
  val s = open(name, parent, info, scope = false)
  ThreadSpan.set(s)
  return s to parent
}

@PublishedApi
internal fun endThreadSpan(s: Pair<CompletableSpan, Span?>, failure: Throwable?) {
  ThreadSpan.set(s.second)
  s.first.complete(statusOf(failure))
  logEnded(s.first)
}

/** Runs [body] in a new coroutine scope with a span named [name], a child of the coroutine's current span. */
suspend fun <T> spannedScope(name: String, info: SpanInfoBuilder.() -> Unit = {}, body: suspend CoroutineScope.() -> T): T {
  val parent = currentCoroutineContext()[CurrentSpan]?.span ?: ThreadSpan.get()
  val s = open(name, parent, info, scope = true)
  var failure: Throwable? = null
  try {
    return withContext(CurrentSpan(s), body)
  }
  catch (e: Throwable) {
    failure = e
    throw e
  }
  finally {
    s.complete(statusOf(failure))
    logEnded(s)
  }
}

/** Runs [block] with this span as the thread's current span. */
inline fun <T> Span.withCurrentSpan(block: () -> T): T {
  val old = swapThreadSpan(this)
  try {
    return block()
  }
  finally {
    swapThreadSpan(old)
  }
}

@PublishedApi
internal fun swapThreadSpan(span: Span?): Span? = ThreadSpan.get().also { ThreadSpan.set(span) }

/** The span of this context, if any. */
val CoroutineContext.currentSpan: Span? get() = this[CurrentSpan]?.span

/** A recording of spans switched on and off while the program runs. */
interface DynamicTraceRecording : CoroutineContext.Element {
  /** Starts writing spans to [output]. */
  suspend fun start(output: java.nio.file.Path)

  /** Stops writing and gives the file written, or null when nothing was recorded. */
  suspend fun stop(): java.nio.file.Path?

  override val key: CoroutineContext.Key<*> get() = Companion

  companion object : CoroutineContext.Key<DynamicTraceRecording>
}
