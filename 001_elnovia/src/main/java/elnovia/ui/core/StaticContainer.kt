/*
 * Builds a fixed-size container layout from a builder lambda. The builder runs against a
 * ContainerLayoutCollector, which records child placements and overlays and returns the
 * container's size. When the resulting LayoutThunk is realized for a viewport, each child thunk
 * becomes a node placed at its origin inside one ContainerNode. The container's own overlays are
 * then merged with the children's. The deprecated render and layout wrappers both feed into this
 * path.
 */
package elnovia.ui.core

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize

import elnovia.ID
import elnovia.ElnoviaContext

/**
 * Wraps the render lambda in a RenderNode with fixed constraints equal to the placement size. It
 * places it at the placement's top-left and returns placement.size whatever place yields.
 */
@Deprecated(message = "Use Compose API")
@Composable
public fun PlacementContext.render(placement: IntRect, render: RenderContext.(IntRect) -> Unit): IntSize =
  place(placement.topLeft,
        NodeLayoutThunk(NodeWithOverlays(RenderNode(placement.size, ID(), "render", null, render)),
                        Constraints.fixed(placement.width, placement.height)))
    .let { placement.size }

@Deprecated(message = "Use Compose API ElnoviaContext.Layout() instead")
@Composable
public fun ElnoviaContext.layout(debugName: String = "layout", layout: LayoutContext.(Constraints) -> IntSize) {
  // The same id is given to both the LayoutBuilder and the container thunk, so both refer to one
  // node.
  val id = ID()
  emitLayout(LayoutBuilder(id, layoutEmissionStack.child(DebugLocation(layout), debugName)) { constraints ->
    staticContainerThunk(id, constraints, debugName) {
      layout(constraints)
    }
  })
}

@Composable
public fun ElnoviaContext.staticContainerThunk(
  id: ID,
  constraints: Constraints,
  debugName: String = "container",
  builder: LayoutContext.() -> IntSize,
): LayoutThunk {
  val collector = ContainerLayoutCollector(this, LocalDensity.current)
  // The builder must run before collect(), because collect() reads the placements and overlays
  // that the builder recorded.
  val staticSize = collector.builder()
  val layoutResult = collector.collect()
  val childrenWithOverlays = layoutResult.placements
  val overlays = layoutResult.overlays

  // The node is remembered with staticSize as its key.
  val container = rememberNode(staticSize) {
    ContainerNode(staticSize, id, debugName, null, null)
  }

  return LayoutThunk(id = id,
                     width = staticSize.width,
                     height = staticSize.height,
                     constraints = constraints) { viewport: IntRect ->
    val childNodesWithOverlays = fillContainer(container, viewport, childrenWithOverlays)
    NodeWithOverlays(container) {
      // The container's own overlays come first, followed by the overlays gathered from its
      // children.
      overlays.betterConcat(childNodesWithOverlays.childrenOverlays().read())
    }
  }
}

@Composable
private fun ElnoviaContext.fillContainer(
  container: ContainerNode,
  viewport: IntRect,
  childrenWithOverlays: List<Placement>,
): List<NodeWithOverlays> {
  val childNodesWithOverlays: List<NodeWithOverlays> = childrenWithOverlays.map { childThunkWithPosition ->
    val origin = childThunkWithPosition.origin
    val thunk = childThunkWithPosition.thunk
    // Each child's viewport is derived from its origin, its thunk's width and height, and the
    // parent viewport.
    val childViewport = childViewport(origin, thunk.width, thunk.height, viewport)
    val node = realizeThunk(thunk, childViewport)
    // The realized child node is positioned at its origin before it is attached to the container
    // below.
    node.node.place(origin)
    node
  }
  with(container) {
    ChildrenWithOverlays(childNodesWithOverlays)
  }
  return childNodesWithOverlays
}

// Avoids copying when either side is empty
internal fun <T> List<T>.betterConcat(other: List<T>): List<T> =
  if (isEmpty()) other
  else if (other.isEmpty()) this
  else this + other
