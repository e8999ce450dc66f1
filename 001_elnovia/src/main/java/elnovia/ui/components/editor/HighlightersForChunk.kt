/*
 * Holds one chunk's highlighting intervals, keeping syntax intervals apart from other interval
 * layers.
 */
package elnovia.ui.components.editor

import andel.intervals.Interval
import elnovia.model.components.editor.TextAttributesKey

data class HighlightersForChunk(
  val syntaxIntervals: List<Interval<*, TextAttributesKey>>,
  val others: List<List<Interval<*, TextAttributesKey>>>,
)
