/*
 * Renders one branch row of the branches popup as a group item cell and adds a trailing "more"
 * ghost button that opens or closes that row's submenu. The submenu state is a MutableState passed
 * in by the caller, and writing to it is how the row asks for a submenu or dismisses one. isActive
 * is also supplied by the caller and decides both whether an entered submenu counts for this row
 * and what a button click does.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.background
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.compositeOver
import fleet.compose.theme.components.ActiveSubmenuState
import fleet.compose.theme.components.GhostButton
import fleet.compose.theme.components.groupItemCell
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import kotlin.Unit
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import elnovia.ui.components.list.ListItemOpts

internal class GitBranchesPopupBranchItemCellClosure1x1(
	private val isActive: Boolean,
	private val submenuState: MutableState<ActiveSubmenuState?>,
	private val opts: ListItemOpts,
	private val thisWithModifier: ElnoviaContext,
	private val name: String,
	private val enabled: Boolean,
	private val description: String?,
	private val tooltip: String?,
	private val icon: ThemeKey<String>?,
	private val indent: Boolean,
	private val index: Int,
) : @Composable () -> Unit {
	@Composable override fun invoke() {
		// A row that is not active never counts as entered, and a null submenu state also reads as
		// not entered.
		val submenuEntered = if (!isActive) false else (submenuState.value?.submenuEntered ?: false)
		// While the submenu is entered, the row is forced to look focused and selected on top of
		// whatever flags the caller already set.
		val groupItemOpts = opts.copy(isFocused = opts.isFocused || submenuEntered, isSelected = opts.isSelected || submenuEntered)
		thisWithModifier.groupItemCell(name, enabled, description, tooltip, icon, indent, groupItemOpts = groupItemOpts) { colors ->
			if ((opts.isCursor && opts.isHovered) || submenuEntered) {
				// Compositing the cell's fill over the popup background gives the button an opaque
				// colour, even when the fill is translucent.
				val modifier = Modifier.background(colors.fill.compositeOver(theme[ThemeKeys.popupBackground]))
				val moreVerticalIcon = ThemeKeys.moreVerticalIcon
				// Toggles this item's submenu on and off
				GhostButton(moreVerticalIcon, modifier = modifier) {
					if (!isActive) {
						// Opens a submenu for this row's index. The three booleans are passed by
						// position as they stand.
						submenuState.value = ActiveSubmenuState(index, false, false, true)
					}
					else {
						// A second click on the active row's button clears the shared state, which
						// closes the submenu.
						submenuState.value = null
					}
				}
			}
		}
	}
}
