/*
 * When the editor layout still exists, this replaces the intervals of its markup with the given
 * ones and passes the same list to the hover-hyperlink callback. For a layout that no longer
 * exists it does nothing.
 */
package fleet.frontend.debug

import andel.intervals.Interval
import andel.intervals.Intervals

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists

import fleet.frontend.editor.EditorLayoutEntity

import elnovia.model.components.editor.MarkupData
import elnovia.model.components.editor.TextAttributesKey

internal class DebugActionsPerformEditorHoverClosure2x1(
  private val layout: EditorLayoutEntity,
  private val intervals: List<Interval<Long, TextAttributesKey>>,
  private val hoveredHyperlinkUpdater: (List<Interval<Long, MarkupData>>) -> Unit
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope): Unit = with(changeScope) {
    if (layout.exists()) {
      // copy keeps the markup's other fields and swaps only its first component for an Intervals
      // built from the list.
      layout.editorMarkup = layout.editorMarkup.copy(
        Intervals.fromIntervals(intervals)
      )
      hoveredHyperlinkUpdater(intervals)
    }
  }
}
