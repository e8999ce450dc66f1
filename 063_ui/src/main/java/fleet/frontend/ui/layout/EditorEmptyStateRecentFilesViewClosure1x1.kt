/*
 * Row content for one recent-file list item: a fixed-size icon slot, the entry title, and, for
 * address-keyed entries, the file address with the user home collapsed, trimmed in the middle to
 * fill the remaining width.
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
import fleet.compose.theme.components.getDefaultIconSize
import fleet.frontend.navigation.RecentNavigationEntity
import fleet.frontend.navigation.RecentNavigationKey
import elnovia.model.ThemeKey

internal class EditorEmptyStateRecentFilesViewClosure1x1(
    private val entity: RecentNavigationEntity,
    private val colors: ItemCellColors
) : @Composable (RowScope) -> Unit {
    @Composable override fun invoke(row: RowScope): Unit = row.run {
        // The box keeps the default icon size even when the entity has no icon key, so titles stay
        // aligned across rows.
        Box(modifier = Modifier.size(getDefaultIconSize()),
            contentAlignment = Alignment.Center) {
            entity.iconKey?.let { iconKey ->
                Icon(iconKey = ThemeKey(iconKey))
            }
        }
        UiText(entity.title, color = colors.text)
        // Only Address keys yield a path; any other key gives null, and the trailing text is then
        // left out.
        entity.key.let {
            if (it is RecentNavigationKey.Address) {
                it.fileAddress
            } else null
        }?.let { collapseUserHome(it) }?.let { lastOpened ->
            UiText(
                lastOpened,
                color = colors.secondaryText,
                modifier = Modifier.weight(1f),
                trim = Trim.Middle,
            )
        }
    }
}
