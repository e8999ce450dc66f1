/*
 * Draws the trailing control strip of a Docker tree item, but only while the item is hovered or
 * under the cursor. The strip is a row with one ghost button per action from controls, followed by
 * a more-options button that opens a popup menu. Clicking an action button starts the action's
 * withEntity saga, runs the action there and hands its result to notifyAboutError. Opening the
 * popup first writes a selection of this item's path into the shared tree state, then shows the
 * menu items.
 */
package fleet.docker.frontend.utils

import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.Menu
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.components.itemCellColors
import fleet.compose.theme.components.tinyGhostButtonStyle
import fleet.compose.theme.components.withTooltip
import fleet.docker.frontend.notifyAboutError
import fleet.frontend.icons.IconKeys
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.memo
import elnovia.model.components.TreePath
import elnovia.model.components.TreeState
import elnovia.model.components.select
import elnovia.scope
import elnovia.ui.components.PopupPosition
import elnovia.ui.components.iconPopupButton
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.components.tree.defaultTreeItemEndPadding

/**
 * opts decides whether anything is drawn at all. controls is evaluated in the Elnovia context each
 * time the row composes. treeState is shared with the tree and is only written when the popup
 * content composes.
 */
internal class NodesAsDockerNodeNodeControlsClosure4x1(
  private val opts: TreeItemOpts,
  private val controls: ElnoviaContext.() -> List<DockerNodeControlAction<*>>,
  private val treeState: StateCell<TreeState>,
  private val path: TreePath,
  private val menuItems: List<MenuItem>
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override operator fun invoke(context: ElnoviaContext) = with(context) {
    // Controls are only shown for the hovered item or the one under the cursor
    if (opts.isHovered || opts.isCursor) {
      val colors = context.itemCellColors(opts)
      val modifier = Modifier
        .background(colors.fill)
        .padding(end = context.defaultTreeItemEndPadding())
      context.Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(2.dp)
      ) {
        // The action list is rebuilt from controls() on every pass, so it can change between
        // compositions. Each action's button is composed inside scope(action).
        for (action in controls()) {
          scope(action) {
            withTooltip(tooltip = action.tooltip) {
              // The style is built once per scope rather than on each pass (again only when the
              // theme gives another ghost style); its fill map is emptied so the button draws no
              // background of its own over the row color.
              val ghostStyle = tinyGhostButtonStyle()
              val buttonStyle = memo(ghostStyle) {
                ghostStyle.let { style ->
                  style.copy(
                    decorations = style.decorations.copy(
                      fill = emptyMap()
                    )
                  )
                }
              }
              Button(
                icon = action.icon,
                style = buttonStyle,
                onClick = {
                  action.withEntity.saga() {
                    // The action receives ClosureContext and runs inside the saga, not on the
                    // click itself. Its result is not returned to the handler but passed to
                    // notifyAboutError.
                    val res = action.action(ClosureContext)
                    res.notifyAboutError()
                  }
                }
              )
            }
          }
        }
        // The row's spacedBy also puts 2 dp on each side of this spacer. The gap before the more
        // button is therefore 2 + 2 + 2 = 6 dp, against 2 dp between action buttons.
        Spacer(modifier = Modifier.width(2.dp))
        // The popup is offset 28 dp down, with no horizontal shift.
        iconPopupButton(
          icon = IconKeys.moreHorizontal,
          popupPosition = PopupPosition(DpOffset(x = 0.dp, y = 28.dp))
        ) {
          // Selecting the path before Menu runs moves the tree's selection to this item whenever
          // the popup content is composed.
          treeState.update { it.select(path) }
          Menu(menu = menuItems)
        }
      }
    }
  }
}
