/*
 * Carries one hover over the editor: document offset, screen origin, markup intervals and two
 * flags.
 */
package elnovia.ui.components.editor

import andel.intervals.Interval
import androidx.compose.ui.unit.DpOffset
import elnovia.model.components.editor.MarkupData

data class EditorHoverData(
  val offset: Long,
  val originPoint: DpOffset,
  val intervals: List<Interval<Long, MarkupData>>,
  val hyperLinkModifier: Boolean,
  val hasMultilines: Boolean,
)
