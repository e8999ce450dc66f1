package fleet.frontend.editor.actions

import andel.editor.EditorLayout
import andel.text.Text
import elnovia.ui.components.editor.IEditorViewport
import elnovia.model.components.editor.offsetAtLine as offsetAtLayoutLine
import elnovia.model.components.editor.offsetToVCol as layoutOffsetToVCol

/** The visual column of [offset] in [layout]. */
internal fun offsetToVCol(layout: EditorLayout, text: Text, offset: Long, viewport: IEditorViewport?): Float =
  layout.layoutOffsetToVCol(text, offset, viewport)

/** The offset on line [lineNumber] nearest to the visual column [vcol]. */
internal fun offsetAtLine(text: Text, lineNumber: Long, vcol: Float, layout: EditorLayout, viewport: IEditorViewport?): Long =
  offsetAtLayoutLine(text, lineNumber, vcol, layout, viewport)
