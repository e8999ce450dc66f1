/*
 * Moves a popup anchor right by the estimated default caret width plus 2dp and up by 2dp; for
 * example, (100dp, 50dp) with an 8dp caret width becomes (110dp, 48dp).
 */
package fleet.frontend.code.inlineCompletion

import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext

internal object InlineCompletionToolbarRegisterInlayCompletionToolbarClosure1x1 : (ElnoviaContext, DpOffset) -> DpOffset {
  override fun invoke(toEditorPopup: ElnoviaContext, point: DpOffset): DpOffset {
    return point.copy(
      x = point.x + toEditorPopup.estimateDefaultCaretWidth() + 2.dp,
      y = point.y - 2.dp,
    )
  }
}
