/*
 * Configures the OpenTelemetry SDK's tracing and metrics from TracingConfigProperties, and turns
 * in-process channel spans into OpenTelemetry spans. setupTelemetry builds a Resource, then calls
 * setupTracing and setupMetrics. Each stores the provider it builds in a top-level var, registers
 * it on the SDK builder and queues a shutdown routine, so setupTelemetry must run before
 * shutdownTelemetry. withChanSpans and withOpenTelemetry create a 65,000-slot channel of
 * ChanSpanEvent and a root ChanSpan that writes to it, then run body while a coroutine consumes
 * the events. withLatencyReporting puts a reporter in the coroutine context that publishes the
 * latency of span chains into a state flow.
 */
package fleet.reporting.opentelemetry

import fleet.dock.api.DockContextElement
import fleet.dock.connectors.latencyReporterKey
import fleet.dock.connectors.latencyStatsKey
import fleet.dock.connectors.fus.fleetProductCode
import fleet.reporting.opentelemetry.exporters.fahrplan.FahrplanSessionManager
import fleet.reporting.opentelemetry.exporters.fahrplan.FahrplanSpanProcessor
import fleet.reporting.opentelemetry.exporters.ijperf.IJPerfSpanReporter
import fleet.reporting.opentelemetry.exporters.jaeger.JaegerJsonFileSpanExporter
import fleet.reporting.shared.config.TracingConfigProperties
import fleet.tracing.runtime.Span
import fleet.tracing.runtime.SpanInfo
import fleet.tracing.runtime.SpanStatus
import fleet.tracing.tracer
import fleet.util.async.async
import fleet.util.async.resource
import fleet.util.channels.channels
import fleet.util.channels.use
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import io.opentelemetry.api.common.AttributeKey
import io.opentelemetry.api.common.Attributes
import io.opentelemetry.api.trace.propagation.W3CTraceContextPropagator
import io.opentelemetry.context.Context
import io.opentelemetry.context.propagation.ContextPropagators
import io.opentelemetry.exporter.otlp.http.trace.OtlpHttpSpanExporter
import io.opentelemetry.exporter.otlp.metrics.OtlpGrpcMetricExporter
import io.opentelemetry.exporter.otlp.trace.OtlpGrpcSpanExporter
import io.opentelemetry.sdk.OpenTelemetrySdk
import io.opentelemetry.sdk.OpenTelemetrySdkBuilder
import io.opentelemetry.sdk.metrics.Aggregation
import io.opentelemetry.sdk.metrics.InstrumentSelector
import io.opentelemetry.sdk.metrics.InstrumentType
import io.opentelemetry.sdk.metrics.SdkMeterProvider
import io.opentelemetry.sdk.metrics.View
import io.opentelemetry.sdk.metrics.export.MetricExporter
import io.opentelemetry.sdk.metrics.export.PeriodicMetricReader
import io.opentelemetry.sdk.resources.Resource
import io.opentelemetry.sdk.trace.SdkTracerProvider
import io.opentelemetry.sdk.trace.export.BatchSpanProcessor
import io.opentelemetry.sdk.trace.export.SpanExporter
import java.nio.file.Files
import java.nio.file.Path
import java.time.Duration
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.job
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import kotlin.sequences.Sequence
import kotlin.sequences.emptySequence
import kotlin.sequences.toList

/**
 * Set only by setupMetrics, and only when at least one metric exporter is configured; otherwise it
 * stays null.
 */
var meterProvider: SdkMeterProvider? = null

/**
 * Set only by setupTracing, when a span exporter is configured or fahrplan is enabled.
 */
var tracerProvider: SdkTracerProvider? = null

/**
 * Setup appends to this list and shutdownTelemetry iterates it; CopyOnWriteArrayList iteration
 * works over a snapshot, so an append during shutdown does not disturb the loop.
 */
private val shutdownRoutines  = CopyOnWriteArrayList<() -> Unit>()

private val logger: KLogger by lazy { KLoggers.logger("Telemetry") }

/**
 * Times body in wall-clock milliseconds and returns its result with a SyntheticSpanInfo(name,
 * start, end); if body throws, no info is produced. withChanSpansToOtelProcessing later converts
 * these milliseconds to nanoseconds.
 */
internal suspend fun <T> syntheticSpan(name: String, body: suspend () -> T): Pair<T, SyntheticSpanInfo> {
  val before = System.currentTimeMillis()
  val result = body()
  return result to SyntheticSpanInfo(name,before, System.currentTimeMillis())
}

/**
 * Follows cause links, or the parent link when there is no cause, until a span matches the
 * selector. Each level on the way back appends its own spanInfo, so the chain runs from the
 * matching span to this one. Example: C caused by B, B with no cause and parent A, A matches gives
 * [A, B, C]. Returns null if the walk ends without a match or reaches a cause that is not a
 * ChanSpan.
 */
public fun ChanSpanInfo.findUserEventCause(targetEventSelector: (SpanInfo) -> Boolean): Sequence<SpanInfo>? = when {
  targetEventSelector(spanInfo) -> emptySequence<SpanInfo>()
  spanInfo.cause == null -> parentInfo?.findUserEventCause(targetEventSelector)
  else -> (spanInfo.cause as? ChanSpan)?.chanSpanInfo?.findUserEventCause(targetEventSelector)
}?.plus(spanInfo)

public suspend fun <T> withLatencyReporting(targetEventSelector: (SpanInfo) -> Boolean, body: suspend CoroutineScope.() -> T): T {
  // Holds only the latest (description, milliseconds) pair; it reads ("", 0.0) until some span
  // yields a chain.
  val statsFlow = MutableStateFlow("" to 0.0)
  val latencyReporter: (List<Span>) -> Unit = { spans ->
    spans.forEach { span ->
      (span as? ChanSpan)?.chanSpanInfo?.findUserEventCause(targetEventSelector)?.toList()?.let { chain ->
        val end = (span as ChanSpan).clock.nano()
        // The chain's first element is the matching span, so latency is measured from its start; a
        // missing start timestamp counts as 0.
        val start: Long = chain.first().startTimestampNano ?: 0
        // Uses joinToString's default ", " separator, e.g. "click, dispatch, render". When several
        // spans in one batch match, the last one overwrites the flow.
        val description = chain.joinToString { it.name }
        // latency in milliseconds
        statsFlow.value = description to (end - start) / 1e6
      }
    }
  }
  // Both keys are present in the coroutine context only while body runs.
  return withContext(DockContextElement(latencyReporterKey, latencyReporter) + DockContextElement(latencyStatsKey, statsFlow)) {
    body()
  }
}

public suspend fun withChanSpans(rootSpanName: String, body: suspend CoroutineScope.() -> Unit) {
  val rootOtelSpan = makeRootSpan(rootSpanName)
  // Span events are buffered in this channel, up to 65,000 of them, between producers and the
  // consumer.
  val (send, receive) = channels<ChanSpanEvent>(65_000)
  val rootChanSpan = makeRootChanSpan(send)
  withChanSpansToOtelProcessing(send, receive, rootOtelSpan) {
    withRootSpan(rootChanSpan, body)
  }
}

/**
 * Builds a supervisor root span that has no parent and no cause, is tied to the caller's job and
 * starts at the time of a fresh Clock.
 */
private suspend fun makeRootChanSpan(send: SendChannel<ChanSpanEvent>): ChanSpan {
  val clock = Clock()
  return ChanSpan(
    send = send,
    clock = clock,
    chanSpanInfo = ChanSpanInfo(
      spanInfo = SpanInfo(
        name = "root",
        supervisor = true,
        job = currentCoroutineContext().job,
        attributes = emptyMap(),
        startTimestampNano = clock.nano(),
        cause = null
      ),
      parentInfo = null,
      job = null
    )
  )
}

internal suspend fun <T> withChanSpansToOtelProcessing(
  send: SendChannel<ChanSpanEvent>,
  receive: ReceiveChannel<ChanSpanEvent>,
  rootSpan: io.opentelemetry.api.trace.Span,
  startupSpans: List<SyntheticSpanInfo> = emptyList(),
  body: suspend CoroutineScope.() -> T
) = coroutineScope {
  // Starting from Context.root() gives the root OtelSpan no ambient parent context.
  val rootContext = Context.root()
  // coroutineScope always provides a Job, so the exception path is a guard.
  val rootOtel = OtelSpan(
    tracer = tracer,
    context = rootContext,
    job = coroutineContext[Job] ?: throw IllegalArgumentException("no job on context"),
    span = rootSpan)

  // Each startup span becomes a Success child of the root with its times converted, e.g. 1500 ms
  // becomes 1,500,000,000 ns.
  startupSpans.forEach {
    rootOtel
      .startChild(
        SpanInfo(
          name = it.name,
          supervisor = false,
          job = rootOtel.job,
          attributes = emptyMap(),
          startTimestampNano = it.startTimestampMs.toDuration(DurationUnit.MILLISECONDS).inWholeNanoseconds,
          cause = null
        )
      )
      .complete(SpanStatus.Success,
                endTimestampNano = it.endTimestampMs.toDuration(DurationUnit.MILLISECONDS).inWholeNanoseconds)
  }

  // The consumer runs on Dispatchers.Default, and coroutineScope does not return until it finishes
  // as well as body.
  launch(Dispatchers.Default) {
    consumeChanSpanEvents(receive, rootOtel)
  }
  send.use {
    body()
  }
}

/**
 * Tracks the channel and the root ChanSpan through a resource that stays alive for the whole of
 * body.
 */
public suspend fun <T> withOpenTelemetry(
  serviceName: String,
  serviceVersion: String,
  initialSpans: List<SyntheticSpanInfo>,
  body: suspend CoroutineScope.() -> T,
): T = coroutineScope {
  val (send, receive) = channels<ChanSpanEvent>(65_000)
  val rootChanSpan = makeRootChanSpan(send)

  resource(otelResourceLifecycle(initialSpans, serviceName, send, receive, serviceVersion)).async().use {
    runInRootChanSpan(rootChanSpan, body)
  }
}

/**
 * service.version must be set here because setupTracing requires it when an IJ perf file is
 * configured.
 */
public suspend fun setupTelemetry(serviceName: String, serviceVersion: String): FahrplanSessionManager? {
  // initialize OpenTelemetry
  val resource = Resource.create(
    Attributes.of(
      AttributeKey.stringKey("service.name"), serviceName,
      AttributeKey.stringKey("service.version"), serviceVersion,
      AttributeKey.stringKey("service.namespace"), fleetProductCode
    )
  )

  // setupTracing and setupMetrics must register their providers before buildAndRegisterGlobal
  // makes the SDK global.
  val sdkBuilder = OpenTelemetrySdk.builder()
  val fahrplanSessionManager = setupTracing(sdkBuilder, resource)
  setupMetrics(sdkBuilder, resource)
  sdkBuilder.buildAndRegisterGlobal()
  return fahrplanSessionManager
}


public suspend fun shutdownTelemetry() {
  // A supervisorScope keeps one failing routine from cancelling the others, and it returns only
  // after all of them are done.
  supervisorScope {
    for (shutdown in shutdownRoutines) launch { runShutdownRoutine(shutdown) }
  }
}

private fun setupMetrics(sdkBuilder: OpenTelemetrySdkBuilder, resource: Resource) {
  // The exporter to use to flush the metrics information.
  val metricExporter = mutableListOf<MetricExporter>()


  // Add a GRPC exporter for the metrics but only if it's configured.
  TracingConfigProperties.otelGrpcEndpoint?.let { endpoint ->
    metricExporter.add(
      OtlpGrpcMetricExporter.builder()
        .setEndpoint(endpoint)
        .build()
    )
  }

  // Add a "metrics" file exporter but only if it's configured.
  TracingConfigProperties.metricsFile?.let { filename ->
    metricExporter.add(FileMetricExporter(filename))
  }

  // With no exporter, no meter provider is built and no shutdown routine is added.
  if (metricExporter.isNotEmpty()) {
    // This view applies 12 explicit buckets, ranging from 1 to 1000, to histogram instruments
    // whose name contains "histogram".
    val histogramInstrumentSelector = InstrumentSelector.builder()
      .setName("*histogram*")
      .setType(InstrumentType.HISTOGRAM)
      .build()
    // Twelve boundaries give thirteen buckets; a value of 7 falls into (5.0, 10.0], and anything
    // above 1000 lands in the overflow bucket.
    val histogramView = View.builder().setAggregation(
      Aggregation.explicitBucketHistogram(
        listOf(1.0, 2.5, 5.0, 10.0, 20.0, 30.0, 40.0, 50.0, 75.0, 100.0, 200.0, 1000.0)
      )
    ).build()

    // No bucketting
    val percentileInstrumentSelector = InstrumentSelector.builder()
      .setName("((?!histogram).)*") // Everything but histogram
      .setType(InstrumentType.COUNTER)
      .build()

    // A View with no settings keeps the instrument's default aggregation.
    val percentileView = View.builder().build()

    // Create the builder for the meter provider with the views and the resource, then add a periodic reader per exporter
    val meterProvideBuilder = SdkMeterProvider.builder()
      .registerView(histogramInstrumentSelector, histogramView)
      .registerView(percentileInstrumentSelector, percentileView)
      .setResource(resource)

    // Each exporter gets its own PeriodicMetricReader, so each one receives an export every 10
    // seconds.
    for (e in metricExporter) {
      meterProvideBuilder.registerMetricReader(
        PeriodicMetricReader.builder(e)
          .setInterval(Duration.ofSeconds(10))
          .build()
      )
    }

    val meterProvider = meterProvideBuilder.build()
    // The full name is needed because the local val shadows the top-level var.
    fleet.reporting.opentelemetry.meterProvider = meterProvider
    sdkBuilder.setMeterProvider(meterProvider)
    shutdownRoutines.add(meterProvider::shutdown)
  }
}

/**
 * Collects every configured span exporter into one batch processor, adds the fahrplan processor
 * when enabled, and registers the resulting tracer provider.
 */
internal suspend fun setupTracing(sdkBuilder: OpenTelemetrySdkBuilder, resource: Resource): FahrplanSessionManager? {
  // The exporter to use to flush the traces information.
  val spanExporter = ArrayList<SpanExporter>()
  // Add a GRPC exporter for the traces but only if it's configured.
  val otelGrpcEndpoint = TracingConfigProperties.otelGrpcEndpoint
  if (otelGrpcEndpoint != null) {
    spanExporter.add(OtlpGrpcSpanExporter.builder().setEndpoint(otelGrpcEndpoint).build())
  }
  // Add an HTTP exporter for the traces but only if it's configured.
  val otelHttpEndpoint = TracingConfigProperties.otelHttpEndpoint
  if (otelHttpEndpoint != null) {
    spanExporter.add(OtlpHttpSpanExporter.builder().setEndpoint(otelHttpEndpoint).build())
  }
  // Add a Jaeger Json file exporter as well
  val otelTracesDir = TracingConfigProperties.otelTracesDir
  if (otelTracesDir != null) {
    // Creates the directory, and any missing parents, before the exporter writes to it; an
    // existing directory is not an error.
    Files.createDirectories(Path.of(otelTracesDir))
    spanExporter.add(JaegerJsonFileSpanExporter(resource, Path.of(otelTracesDir)))
  }

  // Add an IJ reporter as well
  val ijPerfFile = TracingConfigProperties.ijPerfFile
  if (ijPerfFile != null) {
    // Throws IllegalArgumentException if the resource lacks service.version.
    val version = requireNotNull(resource.getAttribute(AttributeKey.stringKey("service.version")))
    spanExporter.add(IJPerfSpanReporter(version, Path.of(ijPerfFile)))
  }

  // The manager is created and returned even when fahrplan is disabled; start runs only when a
  // startup file is configured.
  val fahrplanSessionManager = FahrplanSessionManager().apply {
    TracingConfigProperties.fahrplanStartupFile?.let { start(Path.of(it)) }
  }

  // Enabling fahrplan alone is enough to build a provider, and the composite exporter is then
  // built from an empty list.
  if (spanExporter.isNotEmpty() || TracingConfigProperties.fahrplanEnabled) {
    val builder = SdkTracerProvider.builder()
      .setResource(resource)
      .addSpanProcessor(BatchSpanProcessor.builder(SpanExporter.composite(spanExporter)).build())

    // The fahrplan shutdown routine is queued before the tracer provider's routine, but
    // shutdownTelemetry runs them concurrently.
    if (TracingConfigProperties.fahrplanEnabled) {
      builder.addSpanProcessor(FahrplanSpanProcessor(fahrplanSessionManager))
      shutdownRoutines.add(fahrplanShutdownRoutine(fahrplanSessionManager))
    }
    val tracerProvider = builder.build()

    fleet.reporting.opentelemetry.tracerProvider = tracerProvider
    shutdownRoutines.add(tracerProviderShutdownRoutine(tracerProvider))

    // The W3C trace-context propagator is installed only when a tracer provider is built.
    sdkBuilder.setTracerProvider(tracerProvider)
      .setPropagators(ContextPropagators.create(W3CTraceContextPropagator.getInstance()))
  }
  // This path never returns null, whether or not a tracer provider was registered.
  return fahrplanSessionManager
}
