package elnovia.ui.components.editor

import elnovia.ui.core.LayoutNode

/** A node drawn on a line of the editor; widgets with a lower [zIndex] are drawn first. */
data class EditorWidget(val node: LayoutNode, val widgetType: WidgetType = WidgetType.Floating(0)) {
  constructor(node: LayoutNode, zIndex: Int) : this(node, WidgetType.Floating(zIndex))

  val zIndex: Int get() = widgetType.zIndex
}
