/*
 * Draws an optional overlay icon for a tree item as a composable function object, holding the icon
 * key and the cell colors fixed when it is constructed.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.items

import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.ItemCellColors

import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

internal class SolutionViewCommonTreeItemRenderClosure3(private val overlayIconKey : ThemeKey<String>?, private val colors : ItemCellColors) : @Composable (ElnoviaContext) -> Unit {
	@Composable
	override operator fun invoke(decoration: ElnoviaContext) {
		// A null key means no overlay, so the call emits nothing.
		if (overlayIconKey != null) {
			decoration.Icon(
				overlayIconKey,
				modifier = Modifier.background(colors.fill)
			)
		}
	}
}
