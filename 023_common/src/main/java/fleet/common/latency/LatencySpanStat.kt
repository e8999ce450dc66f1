/*
 * Immutable value pairing a named span with its measured latency.
 */
package fleet.common.latency

data class LatencySpanStat(val name: String, val latency: Double)
