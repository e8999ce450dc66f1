package fleet.frontend.ui.editor

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.editorHeight

/** The height of the gutter in pixels: as tall as the laid out lines of the editor beside it. */
internal fun gutterHeight(density: Density, editorData: EditorData, lineHeight: Dp): Int =
  with(density) { editorData.linesLayout.editorHeight(editorData.text, lineHeight).roundToPx() }
