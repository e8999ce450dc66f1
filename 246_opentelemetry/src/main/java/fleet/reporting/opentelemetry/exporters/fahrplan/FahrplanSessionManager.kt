/*
 * Turns OpenTelemetry spans into a Fahrplan JSON array file while a recording session is active.
 * spansArrived receives a span snapshot at its start and at its end. It keeps unfinished spans in
 * activeSpans and, when a session exists, appends StartSpan events (emitting any ancestor not yet
 * reported first) and EndSpan events for spans whose start was recorded. start installs a fresh
 * session, and stop detaches it, brackets its events with recording start and end markers and
 * writes them to the output path.
 */
package fleet.reporting.opentelemetry.exporters.fahrplan

import fleet.reporting.shared.fahrplan.FahrplanEvent
import fleet.tracing.DynamicTraceRecording
import fleet.tracing.runtime.SCOPE_KEY
import fleet.tracing.runtime.THREAD_ID_KEY
import fleet.util.AtomicRef
import fleet.util.incrementAndGet
import fleet.util.logging.KLoggers
import fleet.util.serialization.defaultJson
import io.opentelemetry.api.common.AttributeType
import io.opentelemetry.api.trace.SpanId
import io.opentelemetry.api.trace.StatusCode
import io.opentelemetry.sdk.trace.data.SpanData
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardOpenOption
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.json.encodeToStream

// Class to control Fahrplan recording
class FahrplanSessionManager : DynamicTraceRecording {
  private val logger = KLoggers.logger(FahrplanSessionManager::class)
  /**
   * Marker timestamp for ancestors emitted on a child's behalf; reportSpanStartAndParents writes
   * it and stop replaces it with the earliest real timestamp.
   */
  private val NO_TS: Long = -1L
  private val currentSession = AtomicRef<RecordingSession?>(null)
  /**
   * Each start takes the next value, so recordings are numbered "1", "2" and so on.
   */
  private val idGen = AtomicRef<Long>(0)
  /**
   * Filled whether or not a session runs, so a child can pull in ancestors that began before start
   * was called.
   */
  private val activeSpans: MutableMap<String, SpanData> = ConcurrentHashMap() // Map from span-id to span-data

  override suspend fun start(output: Path) {
    // Any session already running is replaced and its events are never written.
    currentSession.set(RecordingSession(idGen.incrementAndGet().toString(), output))
  }

  override suspend fun stop(): Path? {
    // The atomic swap lets only one caller take the session; a repeated or concurrent stop returns
    // null.
    val session = currentSession.getAndSet(null) ?: return null
    val events = LinkedList<FahrplanEvent>(session.events)
    // Add recording surrogate start and end, so Fahrplan scope is fully defined
    val minTime = events.filter { it.ts != NO_TS }.minOfOrNull { it.ts } ?: 0L
    val maxTime = events.maxOfOrNull { it.ts } ?: 0L
    events.addFirst(FahrplanEvent.RecordingStart(session.recordingId, minTime))
    events.addLast(FahrplanEvent.RecordingEnd(session.recordingId, maxTime))

    logger.info { "trace recording started, output: ${session.outputPath}" }
    val outputPath = session.outputPath
    Files.newOutputStream(
      outputPath,
      StandardOpenOption.CREATE,
      StandardOpenOption.TRUNCATE_EXISTING,
      StandardOpenOption.WRITE
    ).use { outputStream ->
      outputStream.write("[".toByteArray())

      val comma = ",".toByteArray()
      var first = true
      // A comma goes before every event but the first, keeping the output a valid JSON array.
      events.forEach { event ->
        if (!first) {
          outputStream.write(comma)
        }
        first = false

        // Parent spans reported without a timestamp get the recording's start time
        val correctedEvent =
          if (event.ts == NO_TS && event is FahrplanEvent.StartSpan) {
            event.copy(ts = minTime)
          }
          else event
        defaultJson.encodeToStream(FahrplanEvent.serializer(), correctedEvent, outputStream)
      }
      outputStream.write("]".toByteArray())
    }
    logger.info("trace recording stopped, output: ${session.outputPath}")
    return session.outputPath
  }

  /**
   * Ended spans leave activeSpans, and they produce an EndSpan only if this session recorded their
   * start, so spans begun before start emit no unmatched end.
   */
  fun spansArrived(spans: Collection<SpanData>) {
    val session = currentSession.get()

    spans.forEach { span ->
      if (span.hasEnded()) {
        activeSpans.remove(span.spanId)

        if (session != null && session.reportedSpanStarts.contains(span.spanId)) {
          // This was started, so we have to end
          reportSpanEnd(session, span)
        }
      } else {
        activeSpans[span.spanId] = span

        if (session != null) {
          reportSpanStartAndParents(span, session)
        }
      }
    }
  }

  private fun reportSpanEnd(session: RecordingSession, span: SpanData) {
    val events = session.events
    events.addLast(
      FahrplanEvent.EndSpan(
        span.spanId,
        span.endEpochNanos,
        when (span.status.statusCode) {
          // The description is appended after the code, e.g. "ERROR:timeout", or "ERROR:null" when
          // it is absent.
          StatusCode.ERROR -> FahrplanEvent.EndSpan.Status.Failed(span.status.statusCode.toString() + ":" + span.status.description)
          StatusCode.UNSET -> FahrplanEvent.EndSpan.Status.Success
          // An OK status whose description is exactly "Cancelled" is reported as cancelled, and
          // any other OK status is reported as success.
          StatusCode.OK ->
            if (span.status.description == "Cancelled")
              FahrplanEvent.EndSpan.Status.Cancelled
            else
              FahrplanEvent.EndSpan.Status.Success
        }
      )
    )
  }

  /**
   * Recurses up the parent chain until it reaches a root, an ancestor already reported, or one
   * missing from activeSpans, so ancestors are always queued before their children.
   */
  private fun reportSpanStartAndParents(span: SpanData, session: RecordingSession, isParent: Boolean=false) {
    val isRootSpan = span.parentSpanId == SpanId.getInvalid()
    if (!isRootSpan && !session.reportedSpanStarts.contains(span.parentSpanId)) {
      // Parent exists but is not yet rendered
      val parent = activeSpans[span.parentSpanId]
      if (parent == null) {
        logger.warn(Throwable("!!! Parent span not found and will not be reported !!! Span: ${span.name}[${span.spanId}]. Parent span: ${span.parentSpanId}. This probably means some span was started before OTel init"))
      } else {
        // We have to report the parent as well before this span
        reportSpanStartAndParents(parent, session, isParent = true)
      }
    }
    // Now our parent was registered we can report our beginning
    val meta = mutableMapOf<String, String>()
    // Only string attributes go into meta; the thread id and scope flag are read separately below.
    span.attributes.forEach { k, v ->
      if (k.type == AttributeType.STRING) {
        meta[k.key] = v as String
      }
    }
    // Marking the start as reported lets later ends emit EndSpan and stops siblings from reporting
    // this span again as their parent.
    session.reportedSpanStarts.add(span.spanId)
    val events = session.events
    events.addLast(
      FahrplanEvent.StartSpan(
        span.spanId,
        if (isParent) -1 else span.startEpochNanos,
        span.name,
        span.attributes.get<Long>(THREAD_ID_KEY)?.toInt() ?: 0,
        if (isRootSpan) null else span.parentSpanId,
        meta,
        span.links.firstOrNull()?.spanContext?.spanId,
        isScope = span.attributes.get<Boolean>(SCOPE_KEY) ?: false
      )
    )
  }
}
