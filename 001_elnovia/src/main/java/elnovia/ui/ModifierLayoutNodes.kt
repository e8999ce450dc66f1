package elnovia.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.input.pointer.PointerInputFilter
import androidx.compose.ui.layout.AlignmentLine
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.toOffset
import androidx.compose.ui.unit.toSize
import elnovia.ID
import elnovia.ui.core.ContainerNode
import elnovia.ui.core.LayoutNode
import elnovia.ui.core.RenderContext
import elnovia.ui.core.renderChild

/** A container that carries the pointer input filter of a pointer input modifier. */
internal class PointerInputContainerNode(size: IntSize, id: ID, debugName: String) : ContainerNode(size, id, debugName) {
  override var pointerInputFilter: PointerInputFilter? = null
}

/**
 * A container that tells [onPlaced] where it is whenever it is drawn at another place or size
 * than the last time.
 */
internal class PlacementReportingNode(size: IntSize, id: ID, debugName: String) : ContainerNode(size, id, debugName) {
  var onPlaced: ((LayoutCoordinates) -> Unit)? = null
  private var reportedBounds: IntRect? = null

  override fun RenderContext.render(viewport: IntRect) {
    val bounds = IntRect(positionInRoot(this@PlacementReportingNode), size)
    if (bounds != reportedBounds) {
      reportedBounds = bounds
      onPlaced?.invoke(LayoutNodeCoordinates(this@PlacementReportingNode))
    }
    rememberedMutableChildren?.forEach { renderChild(it, viewport) }
  }
}

/** A container that draws through a draw modifier, which decides where its children are drawn. */
internal class ModifierDrawingNode(size: IntSize, id: ID, debugName: String) : ContainerNode(size, id, debugName) {
  var draw: (ContentDrawScope.() -> Unit)? = null

  override fun RenderContext.render(viewport: IntRect) {
    val drawBlock = draw
    if (drawBlock == null) {
      rememberedMutableChildren?.forEach { renderChild(it, viewport) }
      return
    }
    withCanvas { canvas ->
      val renderContext = this
      CanvasDrawScope().draw(renderContext, LayoutDirection.Ltr, canvas, size.toSize()) {
        val drawScope: DrawScope = this
        val contentDrawScope = object : ContentDrawScope, DrawScope by drawScope {
          override fun drawContent() {
            rememberedMutableChildren?.forEach { with(renderContext) { renderChild(it, viewport) } }
          }
        }
        contentDrawScope.drawBlock()
      }
    }
  }
}

/** The offset of the node from the root of its tree. */
internal fun positionInRoot(node: LayoutNode): IntOffset {
  var offset = IntOffset.Zero
  var current: LayoutNode? = node
  while (current != null) {
    offset += current.position
    current = current.parent
  }
  return offset
}

/** Coordinates of a layout node, taking the root of its tree as the window. */
internal class LayoutNodeCoordinates(val node: LayoutNode) : LayoutCoordinates {
  private val rootOffset: Offset get() = positionInRoot(node).toOffset()

  override val size: IntSize get() = node.size
  override val providedAlignmentLines: Set<AlignmentLine> get() = emptySet()
  override val parentLayoutCoordinates: LayoutCoordinates? get() = node.parent?.let { LayoutNodeCoordinates(it) }
  override val parentCoordinates: LayoutCoordinates? get() = parentLayoutCoordinates
  override val isAttached: Boolean get() = true

  override fun windowToLocal(relativeToWindow: Offset): Offset = relativeToWindow - rootOffset
  override fun localToWindow(relativeToLocal: Offset): Offset = relativeToLocal + rootOffset
  override fun localToRoot(relativeToLocal: Offset): Offset = relativeToLocal + rootOffset

  override fun localPositionOf(sourceCoordinates: LayoutCoordinates, relativeToSource: Offset): Offset =
    sourceCoordinates.localToRoot(relativeToSource) - rootOffset

  override fun localBoundingBoxOf(sourceCoordinates: LayoutCoordinates, clipBounds: Boolean): Rect =
    Rect(localPositionOf(sourceCoordinates, Offset.Zero), sourceCoordinates.size.toSize())

  override fun get(alignmentLine: AlignmentLine): Int = AlignmentLine.Unspecified
}
