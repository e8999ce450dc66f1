/*
 * Tile button content drawn as two stacked texts: the shortcut in the theme's shortcut text color,
 * then the action name in the current content color, so the name follows whatever color the
 * enclosing button provides.
 */
package fleet.frontend.ui.layout

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import fleet.compose.theme.components.UiText
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.localContentColor

internal class EditorEmptyStateShortcutButtonClosure1x1(
    private val shortcut: String,
    private val name: String
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(column: ColumnScope) = column.run {
        UiText(
            text = shortcut,
            color = getTheme().get(ThemeKeys.tileButtonOffTextShortcutDefault),
        )
        UiText(
            color = localContentColor.current,
            text = name
        )
    }
}
