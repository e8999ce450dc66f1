/*
 * Pairs a fold interval in the text with whether it is currently folded.
 */
package fleet.frontend.ui.editor

import andel.intervals.Interval
import andel.lines.Fold

internal data class FoldableRegion(val interval: Interval<*, Fold>, val folded: Boolean)
