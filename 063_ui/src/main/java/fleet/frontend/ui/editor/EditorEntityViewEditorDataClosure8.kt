/*
 * Forwards each hover event to handleHover with the captured editor, passing the possibly null
 * hover data and the callback that receives hovered hyperlink intervals.
 */
package fleet.frontend.ui.editor

import andel.intervals.Interval
import fleet.common.document.EditorEntity
import fleet.frontend.editor.handleHover
import elnovia.model.components.editor.MarkupData
import elnovia.ui.components.editor.EditorHoverData

internal class EditorEntityViewEditorDataClosure8(private val dbEditor: EditorEntity) : suspend (EditorHoverData?, (List<Interval<Long, MarkupData>>?) -> Unit) -> Unit {
  override suspend fun invoke(hoverData: EditorHoverData?, hoveredHyperlinkIntervals: (List<Interval<Long, MarkupData>>?) -> Unit) {
    handleHover(dbEditor, hoverData, hoveredHyperlinkIntervals)
  }
}
