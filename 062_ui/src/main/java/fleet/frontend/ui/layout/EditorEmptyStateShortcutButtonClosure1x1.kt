/*
 * Content of a shortcut button, laid out in a column: the shortcut text in a fixed theme color,
 * then the action name in the current content color.
 */
package fleet.frontend.ui.layout

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.localContentColor
import fleet.compose.theme.theme

internal class EditorEmptyStateShortcutButtonClosure1x1(
    private val shortcut: String,
    private val name: String,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        with(columnScope) {
            UiText(text = shortcut, color = theme[ThemeKeys.tileButtonOffTextShortcutDefault])
            // Unlike the shortcut text above, the name uses the ambient content color, so it
            // follows whatever color the enclosing composition provides.
            UiText(text = name, color = localContentColor.current)
        }
    }
}
