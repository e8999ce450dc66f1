package elnovia.ui.examples

import androidx.compose.runtime.Composable

/** Content of a rectangle of the offset example: none, it draws only its background. */
internal object ComposeAlignmentLinesTestAlignmentWithOffsetRectangleWithStartEndClosure : @Composable () -> Unit {
  @Composable override fun invoke() {}
}
