package fleet.tracing.runtime

import io.opentelemetry.api.common.AttributeKey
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

/** What a span is: its name, parent, start and attributes. */
data class SpanInfo(
  val name: String,
  val id: Long,
  val parentId: Long?,
  val startTimeNanos: Long,
  val attributes: SpanAttributes,
)

sealed interface SpanStatus {
  data object Success : SpanStatus
  data object Cancelled : SpanStatus
  data class Failed(val exception: Throwable) : SpanStatus
}

/** A span that runs: it can start children and is ended once with a status. */
interface Span {
  val info: SpanInfo
  val endTimeNanos: Long?
  val status: SpanStatus?
  fun startChild(name: String, attributes: Map<String, Any?> = emptyMap()): CompletableSpan
}

interface CompletableSpan : Span {
  fun complete(status: SpanStatus, endTimeNanos: Long = System.nanoTime())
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

private val ids = AtomicLong()

/** A span kept in memory; its end is told to [SpanListeners]. */
class SimpleSpan(name: String, parentId: Long?, attributes: Map<String, Any?>) : CompletableSpan {
  override val info: SpanInfo = SpanInfo(name, ids.incrementAndGet(), parentId, System.nanoTime(),
                                         SpanAttributes(attributes + (THREAD_ID_KEY.key to Thread.currentThread().id)))
  @Volatile override var endTimeNanos: Long? = null
    private set
  @Volatile override var status: SpanStatus? = null
    private set

  override fun startChild(name: String, attributes: Map<String, Any?>): CompletableSpan = SimpleSpan(name, info.id, attributes)

  override fun complete(status: SpanStatus, endTimeNanos: Long) {
    if (this.status != null) return
    this.status = status
    this.endTimeNanos = endTimeNanos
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
