/*
 * Renders one category entry of a list as a rounded, padded row that shows the category's tab
 * name. Its fill and border colors come from the list item options, so each cell's look changes
 * with the options passed for that item.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.itemCellColors
import fleet.compose.theme.surface
import fleet.mercury.protocol.avdmanager.AvdSystemImage
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal object SoftwareStepSoftwareStepClosure1x3 : @Composable (ElnoviaContext, AvdSystemImage.Category, ListItemOpts) -> Unit {
	@Composable override fun invoke(listModel: ElnoviaContext, category: AvdSystemImage.Category, listItemOpts: ListItemOpts) {
		with(listModel) {
			val colors = itemCellColors(listItemOpts)

			// The surface is applied before the padding, so the fill and the 6 dp rounded border
			// also cover the padded area of 24 dp left and right and 10 dp top and bottom.
			Row(
				Modifier
					.surface(
						colors.fill,
						Thickness.regular,
						colors.border,
						RoundedCornerShape(6.dp),
					)
					.padding(horizontal = 24.dp, vertical = 10.dp),
				Arrangement.spacedBy(6.dp),
				Alignment.CenterVertically,
			) {
				UiText(category.tabName)
			}
		}
	}
}
