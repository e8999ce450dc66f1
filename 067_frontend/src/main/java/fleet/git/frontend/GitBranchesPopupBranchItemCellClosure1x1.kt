/*
 * Renders the trailing cell of a branch row in the branches popup: a more-options ghost button
 * that sets or clears the shared submenu state for this row.
 */
package fleet.git.frontend

import androidx.compose.runtime.MutableState
import fleet.compose.theme.components.ActiveSubmenuState
import fleet.compose.theme.components.GhostButton
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.keys.ThemeKeys
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal class GitBranchesPopupBranchItemCellClosure1x1(
  private val opts: ListItemOpts,
  private val submenuEntered: Boolean,
  private val isActive: Boolean,
  private val submenuState: MutableState<ActiveSubmenuState?>,
  private val index: Int
) : Function2<ElnoviaContext, ItemCellColors, Unit> {
  override fun invoke(groupItemCell: ElnoviaContext, it: ItemCellColors) {
    // Since && binds tighter than ||, an entered submenu keeps the button shown even without
    // cursor and hover.
    if (opts.isCursor && opts.isHovered || submenuEntered) {
      with(groupItemCell) {
        // Toggles the actions submenu of this branch item
        GhostButton(ThemeKeys.moreVerticalIcon, onClick = {
          if (!isActive) {
              // Records this row's index as the active submenu; clicking while already active
              // clears it.
              submenuState.value = ActiveSubmenuState(index, false, false, true)
          }
          else {
              submenuState.value = null
          }
        })
      }
    }
  }
}
