/*
 * Predicate that tells whether a markup interval strictly spans the inlay's offset.
 */
package elnovia.ui.components.editor

import andel.intervals.Interval
import andel.lines.Inlay
import andel.lines.getInlayOffset
import elnovia.model.components.editor.MarkupData

internal class EditorViewCollectLineInlayLayoutBuildersDecorationClosure1x1x1x1(
  private val inlayInterval: Interval<*, Inlay>)  : (Interval<Long, MarkupData>) -> Boolean {
  override fun invoke(markupInterval: Interval<Long, MarkupData>): Boolean {
    // Both comparisons are strict. For an inlay at offset 10, markup 5..15 matches, while 10..15
    // and 5..10 do not.
    return markupInterval.from < inlayInterval.getInlayOffset() && markupInterval.to > inlayInterval.getInlayOffset()
  }
}
