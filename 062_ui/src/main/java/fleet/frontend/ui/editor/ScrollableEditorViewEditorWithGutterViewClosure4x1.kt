/*
 * Lays out gutter and editor content inside the given context, using a measure policy chosen by
 * gutter side. Both content lambdas are combined into one closure through Runtime.closure. The
 * policy is remembered against the gutter side before Layout is called with both.
 */
package fleet.frontend.ui.editor

import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.remember

internal class ScrollableEditorViewEditorWithGutterViewClosure4x1(
  private val gutterContent: (ElnoviaContext) -> Unit,
  private val editorContent: (ElnoviaContext) -> Unit,
  private val gutterSide: GutterSide,
) : (ElnoviaContext) -> Unit {
  /**
   * The suppression covers the unchecked casts of Runtime.closure results back to function types.
   */
  @Suppress("UNCHECKED_CAST")
  override fun invoke(overlayHost: ElnoviaContext) {
    val gutterEditorContent = Runtime.closure(
      arrayOf<Any?>(gutterContent, editorContent),
      ScrollableEditorViewEditorWithGutterViewClosure4x1x1(gutterContent, editorContent)
    ) as (ElnoviaContext) -> Unit

    // the measure policy only depends on the gutter side
    val measurePolicy: MeasurePolicy = overlayHost.remember(gutterSide) {
      // This wrapper class adapts the measuring closure to the MeasurePolicy interface.
      ScrollableEditorViewSamAndroidxComposeUiLayoutMeasurePolicyClosure0(
        Runtime.closure(
          arrayOf<Any?>(gutterSide),
          ScrollableEditorViewEditorWithGutterViewClosure4x1x2x1(gutterSide)
        ) as (MeasureScope, List<Measurable>, Constraints) -> MeasureResult
      )
    }

    overlayHost.Layout(
      content = gutterEditorContent,
      measurePolicy = measurePolicy
    )
  }
}
