/*
 * Places four measured pieces on one row at y 0. The left buttons go at the start and the
 * workspace follows them, no earlier than a target x. The progress widget and then the right
 * buttons sit flush against the right edge.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.ui.layout.Placeable
import kotlin.math.max

internal class MainToolbarToolbarWithCenteredWorkspaceClosure2x1x1(
  private val leftButtons: Placeable,
  private val whereWorkspaceStartShouldBe: Int,
  private val workspaceWidget: Placeable,
  private val toolbarWidth: Int,
  private val rightButtons: Placeable,
  private val progressWidget: Placeable
) : Function1<Placeable.PlacementScope, Unit> {
  override fun invoke(layout: Placeable.PlacementScope) {
    var xPosition = 0
    layout.run {
          leftButtons.place(xPosition, 0)
        }
    xPosition = xPosition + leftButtons.width
    // For example, left buttons 120 wide with a target of 300 put the workspace at 300, while a
    // target of 80 puts it at 120, right after the buttons.
    xPosition = max(xPosition, whereWorkspaceStartShouldBe)
    layout.run {
          workspaceWidget.place(xPosition, 0)
        }
    // Counts back from the right edge: with a toolbar width of 1000, right buttons 90 wide and
    // progress 40 wide, progress goes at 870 and the right buttons at 910.
    xPosition = toolbarWidth - rightButtons.width - progressWidget.width
    layout.run {
          progressWidget.place(xPosition, 0)
        }
    xPosition = xPosition + progressWidget.width
    layout.run {
          rightButtons.place(xPosition, 0)
        }
    xPosition = xPosition + rightButtons.width
  }
}
