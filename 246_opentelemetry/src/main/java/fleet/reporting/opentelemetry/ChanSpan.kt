package fleet.reporting.opentelemetry

import fleet.tracing.runtime.CompletableSpan
import fleet.tracing.runtime.SpanInfo
import fleet.tracing.runtime.SpanStatus
import fleet.tracing.runtime.nowNanos
import io.opentelemetry.api.trace.StatusCode
import io.opentelemetry.api.trace.Tracer
import io.opentelemetry.context.Context
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.SendChannel
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/** The clock of a span tree: nanoseconds since the epoch. */
class Clock {
  fun nano(): Long = nowNanos()
}

/** A span in a tree of [ChanSpan]s, with the OpenTelemetry span made for it once it is exported. */
class ChanSpanInfo(val spanInfo: SpanInfo, val parentInfo: ChanSpanInfo?, val job: Job?) {
  @Volatile var otel: CompletableSpan? = null
}

/** The end of a span, sent to the exporter; without [chanSpanInfo] it ends the root. */
class ChanSpanEvent(val chanSpanInfo: ChanSpanInfo?, val status: SpanStatus, val endTimestampNano: Long)

/** A span that tells its end over a channel, so spans cost the code that makes them only a send. */
class ChanSpan(val send: SendChannel<ChanSpanEvent>, val clock: Clock, val chanSpanInfo: ChanSpanInfo) : CompletableSpan {
  private val ended = AtomicBoolean()

  override val info: SpanInfo get() = chanSpanInfo.spanInfo

  override fun startChild(info: SpanInfo): CompletableSpan {
    val child = SpanInfo(info.name, info.supervisor, info.job, info.attributes, info.startTimestampNano ?: clock.nano(),
                         info.cause, info.id, info.parentId ?: this.info.id)
    return ChanSpan(send, clock, ChanSpanInfo(child, chanSpanInfo, child.job))
  }

  override fun startChild(name: String, attributes: Map<String, Any?>): CompletableSpan =
    startChild(SpanInfo(name, attributes = attributes, startTimestampNano = clock.nano()))

  override fun complete(status: SpanStatus, endTimestampNano: Long) {
    if (ended.compareAndSet(false, true)) send.trySend(ChanSpanEvent(chanSpanInfo, status, endTimestampNano))
  }

  override fun toString(): String = "ChanSpan(${info.name}#${info.id})"
}

/** A span exported to OpenTelemetry. */
class OtelSpan(
  val tracer: Tracer,
  val context: Context,
  val job: Job,
  val span: io.opentelemetry.api.trace.Span,
  override val info: SpanInfo = SpanInfo("root", job = job),
) : CompletableSpan {
  private val ended = AtomicBoolean()

  override fun startChild(info: SpanInfo): CompletableSpan {
    val parentContext = context.with(span)
    val builder = tracer.spanBuilder(info.name).setParent(parentContext)
      .setStartTimestamp(info.startTimestampNano ?: nowNanos(), TimeUnit.NANOSECONDS)
    for ((key, value) in info.attributes) {
      when (value) {
        null -> {}
        is Boolean -> builder.setAttribute(key, value)
        is Int -> builder.setAttribute(key, value.toLong())
        is Long -> builder.setAttribute(key, value)
        is Double -> builder.setAttribute(key, value)
        else -> builder.setAttribute(key, value.toString())
      }
    }
    return OtelSpan(tracer, parentContext, info.job ?: job, builder.startSpan(), info)
  }

  override fun complete(status: SpanStatus, endTimestampNano: Long) {
    if (!ended.compareAndSet(false, true)) return
    when (status) {
      is SpanStatus.Failed -> span.recordException(status.exception).setStatus(StatusCode.ERROR)
      SpanStatus.Cancelled -> span.setAttribute("cancelled", true)
      SpanStatus.Success -> {}
    }
    span.end(endTimestampNano, TimeUnit.NANOSECONDS)
  }
}
