/*
 * Draws a one-line hint in the theme's secondary text colour and default text style, saying the
 * region can be changed later in Settings.
 */
package fleet.supervisor.impl.dockui.licensing

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope

import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme

internal object ChooseRegionDialogChooseRegionDialogViewClosure1x1x1x4 : @Composable (RowScope) -> Unit {
    @Composable override fun invoke(s: RowScope) {
        val textStyle = TextStyleKeys.default
        // The colour is looked up from the theme on each call rather than fixed.
        val color = s.theme[ThemeKeys.textSecondary]
        s.UiText(
            text = "Region can be changed later in Settings",
            color = color,
            style = textStyle,
        )
    }
}
