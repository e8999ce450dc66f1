package fleet.frontend.ui.editor

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.unit.Constraints
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import elnovia.ElnoviaContext
import elnovia.model.CommonDataKeys

/**
 * Lays out a gutter widget of one line, [widgetHeight] pixels high, in the widget column beside the
 * line numbers (after them on the left side, before them on the right side), or in the line number
 * cell itself when it [replaceLineNumber]. [modifier] places the line number column of the line;
 * widths are in pixels, and the widget is centered in its cell. A widget takes no focus: a press on it
 * gives the focus to the editor's text (the requester that the editor's view puts in its focus data),
 * where the focus that a widget asks for from outside the editor goes too (the view's enter). A widget
 * that held it (a changed line's Revert, which goes with its block) took it away, as Compose drops the
 * focus of a node that goes.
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
  val collector = remember { ActionContextCollector() }
  Layout(content = { context.content() }, modifier = modifier.actionContextCollector(collector).focusProperties { canFocus = false }.pointerInput(Unit) {
    awaitEachGesture { awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial); collector.collectActionContext()[CommonDataKeys.editorFocusRequester]?.let { runCatching { it.requestFocus() } } }
  }) { measurables, _ ->
    val cellConstraints = Constraints(maxWidth = cellWidth.coerceAtLeast(0), maxHeight = widgetHeight.coerceAtLeast(0))
    val placeables = measurables.map { it.measure(cellConstraints) }
    layout((cellLeft + cellWidth).coerceAtLeast(0), widgetHeight.coerceAtLeast(0)) {
      placeables.forEach { placeable ->
        placeable.place(cellLeft + (cellWidth - placeable.width) / 2, (widgetHeight - placeable.height) / 2)
      }
    }
  }
}
