package elnovia.ui.examples

import androidx.compose.runtime.Composable

/** Content of a rectangle of the column example: none, it draws only its background. */
internal object ComposeAlignmentLinesSimpleRelativeToSiblingsInColumnRectangleWithStartEndClosure : @Composable () -> Unit {
  @Composable override fun invoke() {}
}
