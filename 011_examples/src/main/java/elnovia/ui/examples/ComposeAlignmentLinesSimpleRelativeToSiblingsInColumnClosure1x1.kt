package elnovia.ui.examples

import androidx.compose.ui.layout.Measured

/** Where the blue box of the column example lines up with its siblings: at its right edge, so the next box's end line meets it. */
internal object ComposeAlignmentLinesSimpleRelativeToSiblingsInColumnClosure1x1 : (Measured) -> Int {
  override fun invoke(measured: Measured): Int = measured.measuredWidth
}
