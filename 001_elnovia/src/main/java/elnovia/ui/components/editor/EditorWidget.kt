package elnovia.ui.components.editor

import elnovia.ui.core.LayoutNode

/** A node drawn on a line of the editor; widgets with a lower [zIndex] are drawn first. */
data class EditorWidget(val node: LayoutNode, val zIndex: Int = 0)
