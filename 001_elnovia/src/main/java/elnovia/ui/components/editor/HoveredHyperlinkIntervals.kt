package elnovia.ui.components.editor

import andel.intervals.Interval
import elnovia.StateCell
import elnovia.model.components.editor.HoverableKind
import elnovia.model.components.editor.MarkupData

/**
 * Keeps in [hovered] only those of [intervals] whose markup is hoverable as one of [kinds]; the
 * cell is left untouched when that set did not change, so readers are not recomposed for nothing.
 */
internal fun updateHyperlinkIntervals(
  hovered: StateCell<List<Interval<Long, MarkupData>>>,
  intervals: List<Interval<Long, MarkupData>>,
  kinds: Set<HoverableKind>,
) {
  val matching = intervals.filter { it.data.attributesKey().hoverableKind in kinds }
  hovered.update { old -> if (old == matching) old else matching }
}
