/*
 * Shares one hovered foldable range across handlers. Entering the hover sets this range, and
 * leaving clears the range only if it is still this one.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.MutableState
import kotlin.ranges.LongRange

internal class EditorGutterEditorGutterOnHoverChangeClosure3x1x1x3x2x1x1x1x1(
  private val foldableRange: LongRange,
  private val hoveredFoldableRangeDelegate: MutableState<LongRange?>
) : Function1<Boolean, Unit> {
  override fun invoke(isHovered: Boolean) {
    if (isHovered) {
      hoveredFoldableRangeDelegate.value = foldableRange
    }
    else if (!isHovered && hoveredFoldableRangeDelegate.value == foldableRange) {
      hoveredFoldableRangeDelegate.value = null
    }
  }
}
