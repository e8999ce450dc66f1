package fleet.frontend.ui.editor

import andel.intervals.Interval
import elnovia.model.components.editor.MarkupData
import elnovia.ui.components.editor.EditorHoverData
import fleet.common.document.EditorEntity

/**
 * Hover handling of the editor: hovered hyperlinks are reported to the view, and no hyperlinks
 * (null) is reported as an empty list.
 */
internal fun editorDataInputHandler(editor: EditorEntity): suspend (EditorHoverData?, (List<Interval<Long, MarkupData>>) -> Unit) -> Unit {
  val handler = EditorEntityViewEditorDataClosure8(editor)
  return { hoverData, onHoveredHyperlinks ->
    handler(hoverData) { intervals -> onHoveredHyperlinks(intervals ?: emptyList()) }
  }
}
