/*
 * Row content for a section header. It draws the captured header text in the theme's secondary
 * list-item text color with the medium text style. Its color is always read from the theme, not
 * from the passed item colors.
 */
package fleet.mercury.frontend.avdmanager.ui

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import elnovia.ElnoviaContext
import elnovia.ReadScope

internal class DeviceSummaryPanelSectionClosure1x2(
    private val header: String,
) : @Composable (RowScope, ItemCellColors) -> Unit {
    @Composable override fun invoke(rowScope: RowScope, colors: ItemCellColors) {
        (rowScope as ElnoviaContext).UiText(
            text = header,
            color = (rowScope as ReadScope).theme.get(ThemeKeys.listItemTextSecondary),
            style = TextStyleKeys.medium,
        )
    }
}
