package fleet.reporting.opentelemetry

import fleet.tracing.runtime.SpanInfo
import fleet.tracing.runtime.SpanStatus
import io.opentelemetry.context.Context
import io.opentelemetry.sdk.common.CompletableResultCode
import io.opentelemetry.sdk.trace.SdkTracerProvider
import io.opentelemetry.sdk.trace.data.SpanData
import io.opentelemetry.sdk.trace.export.SimpleSpanProcessor
import io.opentelemetry.sdk.trace.export.SpanExporter
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import java.util.concurrent.TimeUnit
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertSame

class ChanSpanTest {
  private class Collecting : SpanExporter {
    val spans = ArrayList<SpanData>()
    override fun export(spans: Collection<SpanData>): CompletableResultCode = CompletableResultCode.ofSuccess().also { this.spans.addAll(spans) }
    override fun flush(): CompletableResultCode = CompletableResultCode.ofSuccess()
    override fun shutdown(): CompletableResultCode = CompletableResultCode.ofSuccess()
  }

  @Test
  fun `a chan span tells its end once, and its child knows it as parent`() {
    val channel = Channel<ChanSpanEvent>(Channel.UNLIMITED)
    val root = ChanSpan(channel, Clock(), ChanSpanInfo(SpanInfo("root"), null, null))
    val child = root.startChild("child") as ChanSpan
    child.complete(SpanStatus.Success, 42)
    child.complete(SpanStatus.Cancelled, 43)
    val event = channel.tryReceive().getOrThrow()
    assertSame(child.chanSpanInfo, event.chanSpanInfo)
    assertSame(root.chanSpanInfo, child.chanSpanInfo.parentInfo)
    assertEquals(42, event.endTimestampNano)
    assertNull(channel.tryReceive().getOrNull())
  }

  @Test
  fun `an otel span exports its child under it with the given times`() {
    val exporter = Collecting()
    val provider = SdkTracerProvider.builder().addSpanProcessor(SimpleSpanProcessor.create(exporter)).build()
    val tracer = provider.get("test")
    val root = OtelSpan(tracer, Context.root(), Job(), tracer.spanBuilder("root").setNoParent().startSpan())
    root.startChild(SpanInfo("child", startTimestampNano = 1_000_000_000)).complete(SpanStatus.Failed(IllegalStateException()), 3_000_000_000)
    root.complete(SpanStatus.Success, 4_000_000_000)
    val byName = exporter.spans.associateBy { it.name }
    val child = byName.getValue("child")
    assertEquals(byName.getValue("root").spanId, child.parentSpanId)
    assertEquals(1_000_000_000, child.startEpochNanos)
    assertEquals(TimeUnit.SECONDS.toNanos(3), child.endEpochNanos)
    assertEquals(io.opentelemetry.api.trace.StatusCode.ERROR, child.status.statusCode)
    provider.close()
  }
}
