package elnovia.ui.examples

import androidx.compose.runtime.Composable

/** Content of a box of the padding example: none, the box draws only its background. */
internal object ComposeAlignmentLinesTestPaddingFromAlignmentLineExampleClosure : @Composable () -> Unit {
  @Composable override fun invoke() {}
}
