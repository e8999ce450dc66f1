/*
 * Builds a WindowData snapshot for the window by reading the UI root and root layout node cells
 * through the given context.
 */
package elnovia.ui.core

import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.windowManagement.api.Window

internal class WindowWindowWindowDataCellClosure1x1x1x1x2(
  private val window: Window,
  private val uiRootCell: Cell<UIRoot>,
  private val rootLayoutNodeCell: Cell<out LayoutNode>
) : (ElnoviaContext) -> WindowData {
  override fun invoke(context: ElnoviaContext) = WindowData(window, context.read(uiRootCell), context.read(rootLayoutNodeCell))
}
