package elnovia.ui.core

import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import fleet.util.AtomicRef
import elnovia.ElnoviaContext
import elnovia.ID
import elnovia.StateCell
import elnovia.readNonReactive

/** The size packed as the layout nodes take it: width in the high, height in the low 32 bits. */
private fun packedSize(width: Int, height: Int): Long = (width.toLong() shl 32) or (height.toLong() and 0xffffffffL)

/**
 * The layout of a scroll container: the content is measured with the scrolled axes unbounded, the
 * container takes the constrained size, the sizes go into the scroll state, and the content is
 * realized shifted by the scroll position and clipped to the container.
 */
@Composable
internal fun ElnoviaContext.scrollCoreContent(
  scrollContainerId: ID,
  layoutEmissionStack: LayoutEmissionStack,
  direction: ScrollDirection,
  contentLayoutBuilder: LayoutBuilder,
  density: Density,
  scrollStateModel: StateCell<ScrollState>,
) {
  emitLayout(
    LayoutBuilder(scrollContainerId, layoutEmissionStack) { constraints ->
      val contentConstraints = when (direction) {
        ScrollDirection.HORIZONTAL -> constraints.copy(maxWidth = Constraints.Infinity)
        ScrollDirection.VERTICAL -> constraints.copy(maxHeight = Constraints.Infinity)
        ScrollDirection.BOTH -> constraints.copy(maxWidth = Constraints.Infinity, maxHeight = Constraints.Infinity)
      }
      val contentThunk = performLayout(contentLayoutBuilder, contentConstraints)
      val width = contentThunk.width.coerceIn(constraints.minWidth, constraints.maxWidth)
      val height = contentThunk.height.coerceIn(constraints.minHeight, constraints.maxHeight)
      val contentSize = with(density) { DpSize(contentThunk.width.toDp(), contentThunk.height.toDp()) }
      val scrollSize = with(density) { DpSize(width.toDp(), height.toDp()) }
      val known = scrollStateModel.readNonReactive()
      if (known.contentSize != contentSize || known.scrollSize != scrollSize) {
        // New sizes also pull a position that is past the end back into range.
        scrollStateModel.update {
          val maxX = (contentSize.width - scrollSize.width).coerceAtLeast(0.dp)
          val maxY = (contentSize.height - scrollSize.height).coerceAtLeast(0.dp)
          it.copy(
            position = DpOffset(it.position.x.coerceIn(0.dp, maxX), it.position.y.coerceIn(0.dp, maxY)),
            contentSize = contentSize,
            scrollSize = scrollSize,
          )
        }
      }
      LayoutThunk(scrollContainerId, width, height, constraints) { viewport ->
        val position = read(scrollStateModel).position
        val offset = with(density) { IntOffset(position.x.roundToPx(), position.y.roundToPx()) }
        val realized = realizeThunk(contentThunk, viewport.translate(offset))
        val node = remember(scrollStateModel) {
          object : ScrollNode(packedSize(width, height), scrollContainerId, scrollStateModel) {
            override fun RenderContext.render(viewport: IntRect) {
              clipRect(Rect(0f, 0f, size.width.toFloat(), size.height.toFloat())) {
                children.forEach { renderChild(it, viewport) }
              }
            }
          }
        }
        node.size = IntSize(width, height)
        node.SingleChild(this, realized.node)
        realized.node.place(IntOffset(-offset.x, -offset.y))
        NodeWithOverlays(node, realized.overlays)
      }
    }
  )
}

/**
 * The layout of a scroll anchor preserver: the content laid out as it is. The anchors are kept in
 * [oldAnchorRef] and [anchorRef] for the views that report them.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
internal fun ElnoviaContext.scrollAnchorPreserverContent(
  layoutBuilder: LayoutBuilder,
  id: ID,
  oldAnchorRef: AtomicRef<ScrollAnchor?>,
  anchorRef: AtomicRef<ScrollAnchor?>,
  scrollState: StateCell<ScrollState>,
  constraints: Constraints,
): LayoutThunk {
  val childThunk = performLayout(layoutBuilder, constraints)
  return LayoutThunk(id, childThunk.width, childThunk.height, constraints) { viewport ->
    val realized = realizeThunk(childThunk, viewport)
    oldAnchorRef.set(anchorRef.get())
    realized
  }
}

/**
 * The realized node of a scroll propagation blocker: the child in a node that stops scroll requests
 * from going on to the scroll containers around it.
 */
@Composable
internal fun ElnoviaContext.scrollPropagationBlockerContent(childThunk: LayoutThunk, id: ID): NodeWithOverlays {
  val realized = realizeThunk(childThunk, IntRect(0, 0, childThunk.width, childThunk.height))
  val node = remember(id) { ScrollPropagationBlockerNode(packedSize(childThunk.width, childThunk.height), id) }
  node.size = IntSize(childThunk.width, childThunk.height)
  node.SingleChild(this, realized.node)
  realized.node.place(IntOffset.Zero)
  return NodeWithOverlays(node, realized.overlays)
}
