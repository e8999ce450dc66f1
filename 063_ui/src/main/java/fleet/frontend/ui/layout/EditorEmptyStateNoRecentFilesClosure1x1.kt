/*
 * Column content shown when there are no recent files: a semibold header, then a hint that points
 * to Goto or to creating a new file.
 */
package fleet.frontend.ui.layout

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import fleet.compose.theme.components.UiText
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle

internal object EditorEmptyStateNoRecentFilesClosure1x1 : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(column: ColumnScope): Unit = column.run {
        UiText(
            text = "No recent files",
            style = TextStyleKeys.header3SemiBold
        )
        // The hint uses the multiline text and paragraph styles so it can wrap, and the theme's
        // secondary text color so it reads below the header.
        UiText("Search files with 'Goto' or create a new file",
               style = TextStyleKeys.defaultMultiline,
               paragraphStyle = ElnoviaParagraphStyle.multiline,
               color = getTheme().get(ThemeKeys.textSecondary))
    }
}
