package elnovia.ui.components.editor

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.DpRect
import androidx.compose.ui.unit.dp
import fleet.compose.foundation.focusData
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.core.focusNode

/**
 * Composes [handler] for the editor whose text is laid out in [layout]; the modifier keeps the
 * editor's bounds in the window up to date and puts what the handler gives into the focus data.
 */
@Suppress("DEPRECATION")
@Composable
internal fun FocusTargetScope.inputMethodModifier(
  handler: InputMethodHandler,
  editorId: EditorID,
  data: EditorData,
  editorModel: EditorModel,
  layout: TextLayoutResult?,
): Modifier {
  val density = LocalDensity.current
  val bounds = remember { mutableStateOf(DpRect(0.dp, 0.dp, 0.dp, 0.dp)) }
  val viewport = remember(layout, density) {
    if (layout != null) TextLayoutLine.viewport(layout, density) else TextLayoutLine.emptyViewport(density)
  }
  val focusData = with(handler) { invoke(editorId, data, editorModel, focusNode, viewport, bounds.value) }
  return Modifier
    .onGloballyPositioned { coordinates ->
      val position = coordinates.positionInWindow()
      bounds.value = with(density) {
        DpRect(
          position.x.toDp(),
          position.y.toDp(),
          (position.x + coordinates.size.width).toDp(),
          (position.y + coordinates.size.height).toDp(),
        )
      }
    }
    .focusData(focusData)
}
