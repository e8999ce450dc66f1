package elnovia.ui.examples

import androidx.compose.ui.layout.Measured

/** Where the blue box of the offset example lines up with its siblings: at its right edge. */
internal object ComposeAlignmentLinesTestAlignmentWithOffsetClosure1x1 : (Measured) -> Int {
  override fun invoke(measured: Measured): Int = measured.measuredWidth
}
