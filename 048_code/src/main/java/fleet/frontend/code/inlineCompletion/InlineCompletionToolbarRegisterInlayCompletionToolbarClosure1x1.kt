/*
 * Maps a point to the toolbar popup's position. It shifts the point right by the estimated default
 * caret width plus 2 dp, and up by 2 dp.
 */
package fleet.frontend.code.inlineCompletion

import androidx.compose.runtime.Composable

import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp

import elnovia.ElnoviaContext

internal object InlineCompletionToolbarRegisterInlayCompletionToolbarClosure1x1 : @Composable (ElnoviaContext, DpOffset) -> DpOffset {
  @Composable override fun invoke(toEditorPopup: ElnoviaContext, point: DpOffset): DpOffset {
    return toEditorPopup.run {
      // The estimate is a plain number that is converted to dp. For example, point (100, 40) with
      // width 7 gives (109, 38).
      val caretWidth = estimateDefaultCaretWidth()
      // Place the toolbar just past the caret and slightly above the point
      point.copy(x = point.x + caretWidth.dp + 2.dp, y = point.y - 2.dp)
    }
  }
}
