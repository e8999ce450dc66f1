/*
 * Pairs a Fahrplan node with a start and end line and a selection flag.
 */
package fleet.reporting.fahrplan.ui

internal data class BarData(
    val node: Fahrplan.Node,
    val groupStartLine: Int,
    val groupEndLine: Int,
    val selected: Boolean,
)
