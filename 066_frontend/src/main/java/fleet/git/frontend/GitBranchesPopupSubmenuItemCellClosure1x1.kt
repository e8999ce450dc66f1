/*
 * Stateless trailing slot for a submenu row's cell. It draws a right-chevron icon tinted with the
 * cell's current text colour, so the icon matches whatever colours the cell passes in.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.keys.ThemeKeys
import kotlin.Unit
import elnovia.ElnoviaContext

internal object GitBranchesPopupSubmenuItemCellClosure1x1 : @Composable (ElnoviaContext, ItemCellColors) -> Unit {
	@Composable override fun invoke(scope: ElnoviaContext, colors: ItemCellColors) {
		scope.Icon(ThemeKeys.chevronRightIcon, colorOverrides = mapOf("icon" to colors.text))
	}
}
