package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.unit.Constraints
import elnovia.ElnoviaContext

/**
 * Lays out a widget shown in place of a line number (a breakpoint, or the hover widget of the line
 * under the pointer) in the line number cell, [lineNumberColumnWidth] by [lineHeight] pixels:
 * against the end of the cell, where the digits end, and centered on the glyphs of the line, which
 * start [topHalfLeading] pixels below the top of the line.
 */
@Composable
internal fun GutterLineNumberWidgetLayout(
  context: ElnoviaContext,
  lineNumberColumnWidth: Int,
  lineHeight: Int,
  topHalfLeading: Int,
  modifier: Modifier,
  content: @Composable ElnoviaContext.() -> Unit,
) {
  Layout(content = { context.content() }, modifier = modifier) { measurables, _ ->
    val cellConstraints = Constraints(maxWidth = lineNumberColumnWidth.coerceAtLeast(0), maxHeight = lineHeight.coerceAtLeast(0))
    val placeables = measurables.map { it.measure(cellConstraints) }
    val glyphsHeight = (lineHeight - 2 * topHalfLeading).coerceAtLeast(0)
    layout(lineNumberColumnWidth.coerceAtLeast(0), lineHeight.coerceAtLeast(0)) {
      placeables.forEach { placeable ->
        val y = (topHalfLeading + (glyphsHeight - placeable.height) / 2).coerceIn(0, (lineHeight - placeable.height).coerceAtLeast(0))
        placeable.place(lineNumberColumnWidth - placeable.width, y)
      }
    }
  }
}
