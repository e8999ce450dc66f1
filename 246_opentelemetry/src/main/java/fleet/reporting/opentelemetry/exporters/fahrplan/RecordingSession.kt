/*
 * Holds one recording's id, output file, events in arrival order, and ids of spans whose start was
 * emitted, which decides whether an end is recorded. Both collections are concurrent so span hooks
 * on different threads can add at once.
 */
package fleet.reporting.opentelemetry.exporters.fahrplan

import fleet.reporting.shared.fahrplan.FahrplanEvent
import java.nio.file.Path
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedDeque

data class RecordingSession(
  val recordingId: String,
  val outputPath: Path,
  val events: ConcurrentLinkedDeque<FahrplanEvent> = ConcurrentLinkedDeque(),
  val reportedSpanStarts: MutableSet<String>  = ConcurrentHashMap.newKeySet()
)
