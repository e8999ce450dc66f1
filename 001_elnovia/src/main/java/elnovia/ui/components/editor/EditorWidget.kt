package elnovia.ui.components.editor

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import elnovia.ui.core.LayoutNode
import elnovia.ui.core.RenderContext

/** A node drawn on a line of the editor; widgets with a lower [zIndex] are drawn first. */
data class EditorWidget(val node: LayoutNode, val widgetType: WidgetType = WidgetType.Floating(0)) {
  constructor(node: LayoutNode, zIndex: Int) : this(node, WidgetType.Floating(zIndex))

  val zIndex: Int get() = widgetType.zIndex

  /** The widget as content of a box: the node drawn at its position, as large as it is. */
  val content: @Composable BoxScope.() -> Unit = { EditorWidgetNode(node) }
}

@Composable
private fun EditorWidgetNode(node: LayoutNode) {
  val size = with(LocalDensity.current) { androidx.compose.ui.unit.DpSize(node.width.toDp(), node.height.toDp()) }
  Canvas(Modifier.offset { node.position }.size(size)) {
    drawIntoCanvas { canvas -> node.render(RenderContext(canvas.nativeCanvas, this), IntRect(IntOffset.Zero, node.size)) }
  }
}
