/*
 * Integer layout priorities for window elements, from spacer at 0 to workspace at 4.
 */
package fleet.frontend.ui.layout.window

object LayoutPriority {
    const val WORKSPACE = 4
    const val SPACER = 0
    const val PROGRESS = 1
    const val STATS = 2
    const val COLLABORATORS = 3
}
