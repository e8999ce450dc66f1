package fleet.tracing.runtime

import io.opentelemetry.api.common.AttributeKey
import kotlinx.coroutines.Job
import kotlinx.coroutines.ThreadContextElement
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/** Attribute key for the id of the thread a span ran on. */
val THREAD_ID_KEY: AttributeKey<Long> = AttributeKey.longKey("thread.id")

/** Attribute key that marks a span made for a coroutine scope. */
val SCOPE_KEY: AttributeKey<Boolean> = AttributeKey.booleanKey("scope")

/** Attributes of a span by name. */
class SpanAttributes(val map: Map<String, Any?>) {
  @Suppress("UNCHECKED_CAST")
  fun <T> get(key: String): T? = map[key] as T?
}

private val ids = AtomicLong()

private val epochBaseNanos = System.currentTimeMillis() * 1_000_000 - System.nanoTime()

/** Now, in nanoseconds since the epoch, measured on the monotonic clock. */
fun nowNanos(): Long = epochBaseNanos + System.nanoTime()

/**
 * What a span is: its name, the job it runs in, whether it supervises its children, its attributes,
 * its start in nanoseconds and the span that caused it; [id] and [parentId] link it into its tree.
 */
class SpanInfo(
  val name: String,
  val supervisor: Boolean = false,
  val job: Job? = null,
  val attributes: Map<String, Any?> = emptyMap(),
  val startTimestampNano: Long? = null,
  val cause: Span? = null,
  val id: Long = ids.incrementAndGet(),
  val parentId: Long? = null,
) {
  /** The attributes, as the name formatter reads them. */
  val map: Map<String, Any?> get() = attributes
  val startTimeNanos: Long get() = startTimestampNano ?: 0L

  override fun toString(): String = "SpanInfo($name#$id)"
}

sealed interface SpanStatus {
  data object Success : SpanStatus
  data object Cancelled : SpanStatus
  data class Failed(val exception: Throwable) : SpanStatus
}

/** A span that runs: it can start children and is ended once with a status. */
interface Span {
  val info: SpanInfo
  val endTimeNanos: Long? get() = null
  val status: SpanStatus? get() = null

  /** Starts a child span described by [info]. */
  fun startChild(info: SpanInfo): CompletableSpan

  fun startChild(name: String, attributes: Map<String, Any?> = emptyMap()): CompletableSpan =
    startChild(SpanInfo(name, attributes = attributes, startTimestampNano = nowNanos(), parentId = info.id))
}

interface CompletableSpan : Span {
  fun complete(status: SpanStatus, endTimestampNano: Long = nowNanos())
}

/** The span in force on this thread, for code that does not suspend. */
object ThreadSpan {
  private val current = ThreadLocal<Span?>()
  fun get(): Span? = current.get()
  fun set(span: Span?) = current.set(span)
}

/** The span in force for a coroutine; while the coroutine runs on a thread it is that thread's span too. */
class CurrentSpan(val span: Span) : AbstractCoroutineContextElement(CurrentSpan), ThreadContextElement<Span?> {
  companion object Key : CoroutineContext.Key<CurrentSpan>

  override fun updateThreadContext(context: CoroutineContext): Span? = ThreadSpan.get().also { ThreadSpan.set(span) }
  override fun restoreThreadContext(context: CoroutineContext, oldState: Span?) = ThreadSpan.set(oldState)
}

/** A span kept in memory; its end is told to [SpanListeners]. */
class SimpleSpan(info: SpanInfo) : CompletableSpan {
  constructor(name: String, parentId: Long?, attributes: Map<String, Any?>) :
    this(SpanInfo(name, attributes = attributes, startTimestampNano = nowNanos(), parentId = parentId))

  override val info: SpanInfo = SpanInfo(info.name, info.supervisor, info.job,
                                         info.attributes + (THREAD_ID_KEY.key to Thread.currentThread().id),
                                         info.startTimestampNano ?: nowNanos(), info.cause, info.id, info.parentId)
  @Volatile override var endTimeNanos: Long? = null
    private set
  @Volatile override var status: SpanStatus? = null
    private set

  override fun startChild(info: SpanInfo): CompletableSpan =
    SimpleSpan(if (info.parentId != null) info else SpanInfo(info.name, info.supervisor, info.job, info.attributes,
                                                             info.startTimestampNano, info.cause, info.id, this.info.id))

  override fun complete(status: SpanStatus, endTimestampNano: Long) {
    if (this.status != null) return
    this.status = status
    this.endTimeNanos = endTimestampNano
    SpanListeners.ended(this)
  }

  override fun toString(): String = "Span(${info.name}#${info.id})"
}

/** Whoever wants to hear of ended spans. */
object SpanListeners {
  private val listeners = java.util.concurrent.CopyOnWriteArrayList<(Span) -> Unit>()
  fun add(listener: (Span) -> Unit): () -> Unit {
    listeners.add(listener)
    return { listeners.remove(listener) }
  }
  internal fun ended(span: Span) = listeners.forEach { it(span) }
}
