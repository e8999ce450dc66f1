/*
 * Supplies default switch dimensions and a SwitchColors instance built from the current theme's
 * switch and text colours.
 */
package fleet.compose.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import elnovia.ElnoviaContext

object SwitchDefaults {
    internal val Size = DpSize(24.dp, 12.dp)
    internal val CircleOffset = 2.dp
    internal val ContentPadding = 6.dp

    @Composable
    fun ElnoviaContext.colors(): SwitchColors {
        // Theme colours are read on every call; only the track has hovered variants, and the
        // content colour ignores the checked state.
        return DefaultSwitchColors(
            onTrackDefault = theme.get(ThemeKeys.switchOnTrackDefault),
            onTrackHovered = theme.get(ThemeKeys.switchOnTrackHovered),
            offTrackDefault = theme.get(ThemeKeys.switchOffTrackDefault),
            offTrackHovered = theme.get(ThemeKeys.switchOffTrackHovered),
            onThumb = theme.get(ThemeKeys.switchOnThumb),
            offThumb = theme.get(ThemeKeys.switchOffThumb),
            contentColor = theme.get(ThemeKeys.textPrimary),
        )
    }
}
