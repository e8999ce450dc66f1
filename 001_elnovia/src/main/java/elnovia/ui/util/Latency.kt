package elnovia.ui.util

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import elnovia.ElnoviaContext
import elnovia.ElnoviaKey
import fleet.tracing.runtime.Span
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

/** One latency measure: the operation's [name] and how long it took ([value]). */
data class LatencyStats(val name: String, val value: Double)

/** Receives the spans of the work done before a frame, to report their latency. */
fun interface LatencyReporter {
  fun report(spans: List<Span>)
}

/** The reporter of the views; without one nothing is reported. */
val localLatencyReporter: ProvidableCompositionLocal<LatencyReporter> = staticCompositionLocalOf { LatencyReporter { } }

/** The latency measures the views may show as they come. */
val localLatencyStats: ProvidableCompositionLocal<Flow<LatencyStats>> = staticCompositionLocalOf { emptyFlow() }

/** The key under which a context's bindings hold its latency reporter. */
val LatencyReporterKey: ElnoviaKey<LatencyReporter> = ElnoviaKey("latencyReporter")

/** Hands [spans] to the latency reporter bound in this context, if any. */
fun ElnoviaContext.reportLatency(spans: List<Span>) {
  if (spans.isNotEmpty()) bindings[LatencyReporterKey]?.report(spans)
}
