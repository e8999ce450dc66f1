/*
 * Lays out gutter and editor content in one custom Layout on the overlay host. The content closure
 * receives both pieces. The measure policy is built from gutterSide alone and adapted into a
 * MeasurePolicy through a SAM closure.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import elnovia.ElnoviaContext

internal class ScrollableEditorViewEditorWithGutterViewClosure4x1(
  private val gutterContent: @Composable (ElnoviaContext) -> Unit,
  private val editorContent: @Composable (ElnoviaContext) -> Unit,
  private val gutterSide: GutterSide,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(overlayHost: ElnoviaContext) {
    overlayHost.Layout(
      content = ScrollableEditorViewEditorWithGutterViewClosure4x1x1(gutterContent, editorContent),
      // The measure policy is rebuilt only when the gutter side changes
      measurePolicy = overlayHost.remember<MeasurePolicy>(gutterSide) {
        ScrollableEditorViewSamAndroidxComposeUiLayoutMeasurePolicyClosure0(
          ScrollableEditorViewEditorWithGutterViewClosure4x1x2x1(gutterSide)
        )
      },
    )
  }
}
