package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.unit.Constraints
import elnovia.ElnoviaContext

/**
 * Lays out a gutter widget of one line, [widgetHeight] pixels high, in the widget column beside the
 * line numbers (after them on the left side, before them on the right side), or in the line number
 * cell itself when it [replaceLineNumber]. [modifier] places the line number column of the line;
 * widths are in pixels, and the widget is centered in its cell.
 */
@Composable
internal fun GutterWidgetLayout(
  context: ElnoviaContext,
  side: GutterSide,
  widgetColumnWidth: Int,
  widgetHeight: Int,
  lineNumberColumnWidth: Int,
  replaceLineNumber: Boolean,
  modifier: Modifier,
  content: @Composable ElnoviaContext.() -> Unit,
) {
  val cellWidth = if (replaceLineNumber) lineNumberColumnWidth else widgetColumnWidth
  val cellLeft = when {
    replaceLineNumber -> 0
    side == GutterSide.Left -> lineNumberColumnWidth
    else -> -widgetColumnWidth
  }
  Layout(content = { context.content() }, modifier = modifier) { measurables, _ ->
    val cellConstraints = Constraints(maxWidth = cellWidth.coerceAtLeast(0), maxHeight = widgetHeight.coerceAtLeast(0))
    val placeables = measurables.map { it.measure(cellConstraints) }
    layout((cellLeft + cellWidth).coerceAtLeast(0), widgetHeight.coerceAtLeast(0)) {
      placeables.forEach { placeable ->
        placeable.place(cellLeft + (cellWidth - placeable.width) / 2, (widgetHeight - placeable.height) / 2)
      }
    }
  }
}
