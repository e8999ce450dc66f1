/*
 * Turns finished OpenTelemetry spans into IJPerf records and writes them all as one JSON report
 * when the exporter shuts down. export converts each span and queues it on the send side of an
 * unbounded channel pair. shutdown closes that side, drains the receive side into a list, rebases
 * start times to the earliest record and writes the file. Exports are expected to finish before
 * shutdown, since the send side is closed before draining. flush does nothing, so no report exists
 * until shutdown.
 */
package fleet.reporting.opentelemetry.exporters.ijperf

import fleet.reporting.shared.config.TracingConfigProperties
import fleet.tracing.runtime.THREAD_ID_KEY
import fleet.util.channels.channels

import io.opentelemetry.sdk.common.CompletableResultCode
import io.opentelemetry.sdk.trace.data.SpanData
import io.opentelemetry.sdk.trace.export.SpanExporter

import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardOpenOption.CREATE
import java.nio.file.StandardOpenOption.TRUNCATE_EXISTING
import java.nio.file.StandardOpenOption.WRITE
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter.RFC_1123_DATE_TIME

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.toList
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json

class IJPerfSpanReporter(
  private val dockVersion: String,
  private val outputPath: Path,
) : SpanExporter {
  // unlimited capacity so that trySend never fails for lack of buffer space
  private val channels = channels<IJPerfRecord>(capacity = Channel.UNLIMITED)

  override fun export(spans: Collection<SpanData>): CompletableResultCode {
    // The prefix is read on every call, so a changed setting applies to later batches.
    val prefix = TracingConfigProperties.ijPerfSpanPrefix
    for (span in spans) with(channels.first) {
      // A null or blank prefix leaves the name as is; prefix "fleet" and span "open" give
      // "fleet.open".
      val spanName =
        prefix?.takeIf { it.isNotBlank() }
          ?.let { "$it.${span.name}" }
        ?: span.name
      // Start stays in epoch nanos until shutdown rebases it; duration is truncated to millis, so
      // 2_500_000 ns becomes 2.
      trySend(
        IJPerfRecord(
          name = spanName,
          start = span.startEpochNanos,
          duration = (span.endEpochNanos - span.startEpochNanos) / 1_000_000,
          threadName = span.attributes.get(THREAD_ID_KEY)?.toString() ?: "<no thread info>",
        )
      )
    }
    // Success is returned whatever trySend reported.
    return CompletableResultCode.ofSuccess()
  }

  override fun flush(): CompletableResultCode = CompletableResultCode.ofSuccess()

  override fun shutdown(): CompletableResultCode {
    val osName = System.getProperty("os.name")
    val osVersion = System.getProperty("os.version").lowercase()
    val javaVersion = System.getProperty("java.version")
    val javaVendor = System.getProperty("java.vm.vendor", "Unknown")
    val rtVersion = System.getProperty("java.runtime.version")
    // fall back to java.version when the runtime version doesn't start with a digit
    val javaRuntimeVersion =
      if (rtVersion[0].isDigit()) rtVersion else javaVersion

    // Closing the send side lets toList below finish instead of suspending forever.
    channels.first.close()
    // Blocks the calling thread until every queued record is drained.
    val ijPerfRecordList = runBlocking { channels.second.toList() }
    // When no span was exported, t0 falls back to the current time in epoch nanos.
    val t0: Long = ijPerfRecordList.minOfOrNull { it.start } ?: (System.currentTimeMillis() * 1_000_000)

    val currentDate = ZonedDateTime.now().format(RFC_1123_DATE_TIME)
    // totalDurationActual is now minus t0, both in millis; with no records it is about 0.
    val report =
      IJPerfReport(
        version = "36",
        generated = currentDate,
        project = "Fleet",
        os = "$osName $osVersion",
        runtime = "$javaVendor $javaVersion $javaRuntimeVersion",
        build = dockVersion,
        buildDate = ZonedDateTime.now().format(RFC_1123_DATE_TIME),
        stats = IJPerfReport.Stats(
          plugin = 0,
          component = IJPerfReport.Stat(0, 0, 0),
          service = IJPerfReport.Stat(0, 0, 0)
        ),
        traceEvents = emptyList(),
        totalDurationActual = System.currentTimeMillis() - t0 / 1_000_000,
        items = ijPerfRecordList.map {
          // start in millis relative to the earliest record
          it.copy(
            start = (it.start - t0) / 1_000_000
          )
        },
      )

    // Replaces any existing file at outputPath with the new report.
    Files.writeString(
      outputPath,
      Json.encodeToString(IJPerfReport.serializer(), report),
      CREATE,
      TRUNCATE_EXISTING, WRITE,
    )
    return CompletableResultCode.ofSuccess()
  }
}
