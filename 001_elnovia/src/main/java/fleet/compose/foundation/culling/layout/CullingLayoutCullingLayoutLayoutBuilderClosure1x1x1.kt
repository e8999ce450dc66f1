package fleet.compose.foundation.culling.layout

import androidx.compose.runtime.Composable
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

internal fun CullingLayoutCullingLayoutLayoutBuilderClosure1x1x1(
  capturedBindings: Bindings,
  transparentFocusNode: FocusNode.Transparent,
  debugName: String,
  measureResult: CullingLayoutMeasureResult,
  id: ID,
  constraints: Constraints,
): @Composable ElnoviaContext.(IntRect) -> NodeWithOverlays = { visibleBounds ->
  val layoutThunk = this

  /**
   * Runs once per viewport: the children are built from the visible bounds, so only what that
   * content emits for this rectangle is laid out.
   */
    // The bindings captured at composition are merged back in, because this runs later in the
    // layout thunk's context.
    layoutThunk.withMergedBindings(capturedBindings) {
      val uiRoot = uiRoot(
        focusNode = transparentFocusNode,
        debugName = debugName,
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
        viewport = visibleBounds
      )
    }
}
