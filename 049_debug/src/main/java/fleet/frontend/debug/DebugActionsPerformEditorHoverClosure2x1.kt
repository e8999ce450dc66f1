/*
 * A change-scope closure: if the editor layout entity still exists, it replaces the layout's
 * markup with the given intervals. It then reports those same intervals to the hover-hyperlink
 * callback.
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
  private val editorLayout: EditorLayoutEntity,
  private val intervals: List<Interval<Long, TextAttributesKey>>,
  private val hoveredHyperlinkUpdater: (List<Interval<Long, MarkupData>>) -> Unit
) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    val editorLayoutEntity = editorLayout
    // If the layout entity is gone, neither the markup write nor the callback runs.
    if(editorLayoutEntity.exists()) {
      scope.set(editorLayoutEntity, EditorLayoutEntity.editorMarkupAttr, editorLayoutEntity.editorMarkup.copy(newMarkup = Intervals.fromIntervals(intervals)))
      hoveredHyperlinkUpdater(intervals)
    }
  }
}
