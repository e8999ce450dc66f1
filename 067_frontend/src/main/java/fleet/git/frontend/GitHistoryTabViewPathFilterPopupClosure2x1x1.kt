package fleet.git.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.Modifier
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.horizontalSeparator
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import elnovia.ElnoviaContext

// Header row of the recent path filters: a dimmed caption followed by a separator filling the rest.
internal object GitHistoryTabViewPathFilterPopupClosure2x1x1 : @Composable (RowScope) -> Unit {
    /**
     * The weight 1f lets the separator take all width left after the caption, whatever its length.
     */
    @Composable override fun invoke(row: RowScope) {
        // The row of the popup's column is also a view context, as in the other popup parts.
        with(row) { with(row as ElnoviaContext) {
            UiText("Recent", theme[ThemeKeys.textDimmed], TextStyleKeys.small)
            horizontalSeparator(Modifier.weight(1f))
        } }
    }
}
