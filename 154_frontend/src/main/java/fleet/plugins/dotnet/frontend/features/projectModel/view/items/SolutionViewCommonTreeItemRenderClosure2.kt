/*
 * Supplies the cell colors for a tree item as a stateless composable function object, so one
 * shared instance serves every call.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.items

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.components.itemCellColors

import elnovia.ElnoviaContext

internal object SolutionViewCommonTreeItemRenderClosure2 : @Composable (ElnoviaContext, ItemOpts) -> ItemCellColors {
	@Composable override operator fun invoke(decoration: ElnoviaContext, opts: ItemOpts) : ItemCellColors {
		// The result depends only on the context and options passed in; nothing is cached here.
		return decoration.itemCellColors(opts)
	}
}
