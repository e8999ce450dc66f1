package fleet.reporting.opentelemetry

/** A span measured before tracing was set up, replayed into the trace later: its name and times in milliseconds since the epoch. */
data class SyntheticSpanInfo(val name: String, val startTimestampMs: Long, val endTimestampMs: Long)
