/*
 * Holds one named span's latency as an immutable record, compared by value.
 */
package fleet.common.latency

data class LatencySpanStat(val name:String, val latency:Double)
