package fleet.reporting.opentelemetry

import fleet.reporting.opentelemetry.exporters.fahrplan.FahrplanSessionManager
import fleet.tracing.runtime.CompletableSpan
import fleet.tracing.runtime.CurrentSpan
import fleet.tracing.runtime.SpanStatus
import fleet.tracing.runtime.nowNanos
import fleet.tracing.tracer
import fleet.util.async.Consumed
import fleet.util.async.catching
import io.opentelemetry.sdk.trace.SdkTracerProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeUnit

internal fun makeRootSpan(name: String): io.opentelemetry.api.trace.Span =
  tracer.spanBuilder(name).setNoParent().setStartTimestamp(nowNanos(), TimeUnit.NANOSECONDS).startSpan()

/** Runs [body] with [rootChanSpan] as the current span, and ends that span with the outcome. */
internal suspend fun <T> runInRootChanSpan(rootChanSpan: ChanSpan, body: suspend CoroutineScope.() -> T): T {
  var status: SpanStatus = SpanStatus.Success
  try {
    return withContext(CurrentSpan(rootChanSpan)) { body() }
  }
  catch (e: Throwable) {
    status = if (e is kotlin.coroutines.cancellation.CancellationException) SpanStatus.Cancelled else SpanStatus.Failed(e)
    throw e
  }
  finally {
    rootChanSpan.complete(status, rootChanSpan.clock.nano())
  }
}

internal suspend fun withRootSpan(rootChanSpan: ChanSpan, body: suspend CoroutineScope.() -> Unit) =
  runInRootChanSpan(rootChanSpan, body)

/** Turns span ends into OpenTelemetry spans until the channel closes, then ends the root. */
internal suspend fun consumeChanSpanEvents(receive: ReceiveChannel<ChanSpanEvent>, rootOtel: OtelSpan) {
  try {
    for (event in receive) {
      (event.chanSpanInfo?.let { otelFor(rootOtel, it) } ?: rootOtel).complete(event.status, event.endTimestampNano)
    }
  }
  finally {
    rootOtel.complete(SpanStatus.Success, nowNanos())
  }
}

private fun otelFor(rootOtel: OtelSpan, info: ChanSpanInfo): CompletableSpan {
  info.otel?.let { return it }
  val parent = info.parentInfo ?: return rootOtel
  return otelFor(rootOtel, parent).startChild(info.spanInfo).also { info.otel = it }
}

/** Sets telemetry up, exports the spans sent on [send] while the consumer runs, then shuts telemetry down. */
internal fun otelResourceLifecycle(
  initialSpans: List<SyntheticSpanInfo>,
  serviceName: String,
  send: SendChannel<ChanSpanEvent>,
  receive: ReceiveChannel<ChanSpanEvent>,
  serviceVersion: String,
): suspend CoroutineScope.(suspend (FahrplanSessionManager?) -> Consumed) -> Consumed = { consumer ->
  val fahrplan = setupTelemetry(serviceName, serviceVersion)
  try {
    withChanSpansToOtelProcessing(send, receive, makeRootSpan(serviceName), initialSpans) { consumer(fahrplan) }
  }
  finally {
    withContext(NonCancellable) { shutdownTelemetry() }
  }
}

/** Runs a shutdown step; its failure is logged, and cancellation interrupts it. */
internal suspend fun runShutdownRoutine(shutdown: () -> Unit) {
  catching { runInterruptible { shutdown() } }
    .onFailure { KLoggersHolder.logger.error(it) { "Exception during telemetry shutdown" } }
}

private object KLoggersHolder {
  val logger = fleet.util.logging.KLoggers.logger("telemetry")
}

internal fun fahrplanShutdownRoutine(fahrplanSessionManager: FahrplanSessionManager): () -> Unit =
  StopSessionOnClose(fahrplanSessionManager)

internal fun tracerProviderShutdownRoutine(tracerProvider: SdkTracerProvider): () -> Unit =
  TracerProviderCloser(tracerProvider)
