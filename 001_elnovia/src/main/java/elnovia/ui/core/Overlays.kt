package elnovia.ui.core

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.ID
import elnovia.ReadScope

/** A child thunk placed at [origin] in its container's coordinates. */
data class Placement(val thunk: LayoutThunk, val origin: IntOffset)

/** What a host tells an overlay: the bounds of the anchor in the host and the host's size. */
data class OverlayData(val anchorBounds: IntRect, val hostSize: IntSize)

/** Content drawn by the host named [overlayHostKey]; [overlayDataReceiver] places it from the host's [OverlayData]. */
class Overlay(
  val overlayId: ID,
  val overlayHostKey: OverlayHostKey,
  val zIndex: Int = 0,
  val overlayDataReceiver: ElnoviaContext.(OverlayData) -> List<Placement>,
) {
  val overlayBuilder: ElnoviaContext.(OverlayData) -> List<Placement> get() = overlayDataReceiver

  override fun toString(): String = "Overlay($overlayId, $overlayHostKey)"
}

/** The shared cell of a node that has no overlays. */
val EmptyOverlays: Cell<List<Overlay>> = Cell { emptyList() }

@Suppress("DEPRECATION")
fun NodeWithOverlays(node: LayoutNode, overlays: ReadScope.() -> List<Overlay>): NodeWithOverlays =
  NodeWithOverlays(node, Cell(overlays))

/** The overlays of all [children], in order; the shared empty cell when none of them has any. */
@Suppress("DEPRECATION")
fun childrenOverlays(children: List<NodeWithOverlays>): Cell<List<Overlay>> {
  val cells = children.map { it.overlays }.filter { it !== EmptyOverlays }
  return when (cells.size) {
    0 -> EmptyOverlays
    1 -> cells[0]
    else -> Cell { cells.flatMap { it.read() } }
  }
}

@Suppress("DEPRECATION")
@JvmName("childrenOverlaysOf")
fun List<NodeWithOverlays>.childrenOverlays(): Cell<List<Overlay>> = childrenOverlays(this)

/** Makes the nodes of [children] the children of this node. */
@Suppress("FunctionName", "DEPRECATION")
fun LayoutNode.ChildrenWithOverlays(children: List<NodeWithOverlays>) {
  val nodes = children.map { it.node }
  if (this.children != nodes) setChildren(nodes)
}

@Suppress("FunctionName", "DEPRECATION", "UNUSED_PARAMETER")
fun LayoutNode.ChildrenWithOverlays(context: ElnoviaContext, children: List<NodeWithOverlays>) =
  ChildrenWithOverlays(children)

/** Runs [body] against a fresh collector and returns what it placed. */
@Composable
fun ElnoviaContext.placement(body: PlacementContext.() -> Unit): List<Placement> {
  val collector = ContainerLayoutCollector(this, LocalDensity.current)
  collector.body()
  return collector.collect().placements
}
