/*
 * Bundles the bars to draw with a line count for the plan view.
 */
package fleet.reporting.fahrplan.ui

internal data class FahrplanViewModel(
  val bars: List<BarData>,
  val linesCount: Int,
)
