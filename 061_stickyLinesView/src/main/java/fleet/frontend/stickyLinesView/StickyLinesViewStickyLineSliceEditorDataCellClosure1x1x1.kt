package fleet.frontend.stickyLinesView

import andel.lines.LinesLayout
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData

/**
 * The editor data of one sticky row: the adjusted parent data laid out with the row's own single
 * line, so the gutter beside the row numbers and marks only that line.
 */
internal class StickyLinesViewStickyLineSliceEditorDataCellClosure1x1x1(
  private val parentDataAdjusted: EditorData,
  private val linesLayout: LinesLayout,
) : (ElnoviaContext) -> EditorData {
  override fun invoke(rememberCell: ElnoviaContext): EditorData =
    parentDataAdjusted.copy(linesLayout = linesLayout)
}
