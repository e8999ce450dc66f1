package fleet.compose.foundation.culling.layout

import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntRect
import elnovia.Bindings
import elnovia.ID
import elnovia.ElnoviaContext
import elnovia.withMergedBindings
import elnovia.ui.core.EmptyLayoutBuilder
import elnovia.ui.core.FocusNode
import elnovia.ui.core.LayoutBuilder
import elnovia.ui.core.LayoutThunk
import elnovia.ui.core.NodeWithOverlays
import elnovia.ui.core.performLayout
import elnovia.ui.core.realizeThunk
import elnovia.ui.core.uiRoot

internal class CullingLayoutCullingLayoutLayoutBuilderClosure1x1x1(
  private val capturedBindings: Bindings,
  private val transparentFocusNode: FocusNode.Transparent,
  private val debugName: String,
  private val measureResult: CullingLayoutMeasureResult,
  private val id: ID,
  private val constraints: Constraints,
) : (ElnoviaContext, IntRect) -> NodeWithOverlays {

  /**
   * Runs once per viewport: the children are built from the visible bounds, so only what that
   * content emits for this rectangle is laid out.
   */
  override fun invoke(
    layoutThunk: ElnoviaContext,
    visibleBounds: IntRect
  ): NodeWithOverlays {
    // The bindings captured at composition are merged back in, because this runs later in the
    // layout thunk's context.
    return layoutThunk.withMergedBindings(capturedBindings) {
      val uiRoot = uiRoot(
        node = transparentFocusNode,
        name = debugName,
        content = { measureResult.content(this, visibleBounds) }
      )
      // Content that emits nothing still yields a layout, through an empty builder with the same
      // id.
      val layoutBuilder: LayoutBuilder = uiRoot.layoutBuilder ?: EmptyLayoutBuilder(id = id)
      val performLayout: LayoutThunk = performLayout(
        layoutBuilder = layoutBuilder,
        constraints = constraints,
      )
      // The visible bounds are passed on so nested culling layouts see the same viewport.
      realizeThunk(
        thunk = performLayout,
        viewportBounds = visibleBounds
      )
    }
  }
}
