/*
 * Draws a horizontal row of clickable labels, one per item, with the selected item emphasised and
 * a chevron between neighbours. Clicking only reports the item through the callback, so the caller
 * must pass a new selected value for the highlight to move.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import fleet.compose.theme.getTheme
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.icons.IconKeys

import elnovia.ElnoviaContext

/**
 * Selection is matched by equality, so every item equal to selected is highlighted; an empty list
 * yields an empty row.
 */
@Composable
fun <T> ElnoviaContext.Breadcrumbs(
    items: List<T>,
    selected: T,
    onItemClick: (T) -> Unit,
    modifier: Modifier = Modifier,
    displayText: (T) -> String = { it.toString() },
) {
    Row(
        modifier,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        items.forEachIndexed { idx, item ->
            val text = displayText(item)
            // This local modifier shadows the parameter, so the caller's modifier applies only to
            // the Row.
            val modifier = Modifier
                .padding(horizontal = 8.dp, vertical = 6.dp)
                .clickable { onItemClick(item) }
            UiText(
                text = text,
                color = if (item == selected) getTheme()[ThemeKeys.textPrimary] else getTheme()[ThemeKeys.textSecondary],
                style = if (item == selected) TextStyleKeys.defaultSemiBold else TextStyleKeys.default,
                modifier = modifier,
            )
            // Separator between items, omitted after the last one
            if (idx != items.lastIndex) {
                // For items A, B, C, lastIndex is 2, so chevrons follow A and B only.
                Icon(
                    iconKey = IconKeys.chevronRight,
                    colorOverrides = mapOf("icon" to Color(0xFF7A7F86)),
                )
            }
        }
    }
}
