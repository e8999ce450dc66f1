/*
 * Draws one row for a recent navigation entry. The row holds a fixed-size icon slot, the entry's
 * title, and a secondary path text shown only for address-based entries. Its colors come from the
 * ItemCellColors passed in, so the row follows whatever cell state supplies them.
 */
package fleet.frontend.ui.layout

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import fleet.common.fs.collapseUserHome
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.defaultIconSize
import fleet.frontend.navigation.RecentNavigationEntity
import fleet.frontend.navigation.RecentNavigationKey
import elnovia.model.ThemeKey

internal class EditorEmptyStateRecentFilesViewClosure1x1(
    private val entity: RecentNavigationEntity,
    private val colors: ItemCellColors,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        with(rowScope) {
            // The box keeps the icon slot at defaultIconSize even when iconKey is null, so titles
            // stay aligned across rows.
            Box(Modifier.size(defaultIconSize), Alignment.Center) {
                entity.iconKey?.let { Icon(ThemeKey(it)) }
            }
            UiText(entity.title, colors.text)
            // Only address-based entries have a path to show
            val path = (entity.key as? RecentNavigationKey.Address)?.fileAddress?.let { it.collapseUserHome() }
            if (path != null) {
                // weight(1f) gives the path the remaining row width. Trim.Middle shortens a long
                // path in the middle, so both its start and its end stay visible.
                UiText(path, color = colors.secondaryText, modifier = Modifier.weight(1f), trim = Trim.Middle)
            }
        }
    }
}
