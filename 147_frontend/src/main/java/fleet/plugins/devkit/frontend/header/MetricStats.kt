/*
 * Holds one metric's name with its windowed minimum, average and maximum.
 */
package fleet.plugins.devkit.frontend.header

internal data class MetricStats(val name: String, val min: Int, val avg: Int, val max: Int)
