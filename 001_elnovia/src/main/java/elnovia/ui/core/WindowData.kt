/*
 * Groups a window with its UI root and layout node, with value-based equality from the data class.
 */
package elnovia.ui.core

import elnovia.windowManagement.api.Window

data class WindowData(
    val window: Window,
    val uiRoot: UIRoot,
    val layoutNode: LayoutNode,
)
