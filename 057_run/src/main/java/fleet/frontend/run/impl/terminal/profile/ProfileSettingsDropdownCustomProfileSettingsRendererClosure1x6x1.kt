/*
 * Supplies the cell colours for a custom dropdown row. It passes the options captured at
 * construction to popupItemCellColors and ignores the options given at call time.
 */
package fleet.frontend.run.impl.terminal.profile

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.popupItemCellColors
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal class ProfileSettingsDropdownCustomProfileSettingsRendererClosure1x6x1(val opts: ListItemOpts) : @Composable (ElnoviaContext, ListItemOpts) -> ItemCellColors {
  @Composable override fun invoke(scope: ElnoviaContext, opts: ListItemOpts): ItemCellColors = scope.popupItemCellColors(this.opts)
}
