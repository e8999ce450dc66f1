package elnovia.ui.components.editor

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import fleet.util.openmap.BoundedOpenMap

/**
 * Runs [onClick] for a click that lands to the right of the editor's gutter (its width is
 * [GutterWidth] in [editorDataMeta], none when absent) and consumes it, so the editor beneath does
 * not see it; clicks on the gutter go on to the gutter.
 */
fun Modifier.onClickAndConsumeIfOutsideOfGutter(
  editorDataMeta: BoundedOpenMap<EditorData, Any>,
  onClick: () -> Unit,
): Modifier = pointerInput(editorDataMeta, onClick) {
  val gutterWidth = (editorDataMeta[GutterWidth] ?: 0.dp).toPx()
  awaitEachGesture {
    val down = awaitFirstDown(requireUnconsumed = false)
    if (down.position.x >= gutterWidth) {
      down.consume()
      val up = waitForUpOrCancellation()
      if (up != null) {
        up.consume()
        onClick()
      }
    }
  }
}
