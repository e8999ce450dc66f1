/*
 * Fixed placeholder content for a column when there are no recent files: a semibold heading
 * followed by a multiline hint in the secondary text color.
 */
package fleet.frontend.ui.layout

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.compose.theme.theme

/**
 * Declared as an object because it captures no state, so one shared instance serves every call
 * site.
 */
internal object EditorEmptyStateNoRecentFilesClosure1x1 : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        with(columnScope) {
            UiText("No recent files", style = TextStyleKeys.header3SemiBold)
            // The color is read from the theme during composition, so the hint follows the current
            // theme.
            UiText("Search files with 'Goto' or create a new file",
                   color = theme[ThemeKeys.textSecondary],
                   style = TextStyleKeys.defaultMultiline,
                   paragraphStyle = ElnoviaParagraphStyle.multiline)
        }
    }
}
