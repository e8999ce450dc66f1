/*
 * Renders a "Recent Files" caption above a list built from the captured entries. The plugin scope
 * and the window are read from composition locals and handed, together with the tab group, to the
 * handler that runs when a list item is invoked.
 */
package fleet.frontend.ui.layout

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.localPluginScope
import fleet.frontend.navigation.RecentNavigationEntity
import fleet.frontend.ui.layout.window.localWindowEntity
import elnovia.ui.components.list.listModel
import elnovia.ui.components.list.listView

internal class EditorEmptyStateRecentFilesClosure1x1(
    private val files: Sequence<RecentNavigationEntity>,
    private val tabGroup: TabGroupEntity,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        with(columnScope) {
            UiText(text = "Recent Files", color = theme[ThemeKeys.textSecondary], modifier = Modifier.padding(horizontal = 8.dp))
            // Both values are read here, while composing, so the invoke handler gets them as
            // ordinary constructor arguments.
            val pluginScope = localPluginScope.current
            val window = localWindowEntity.current
            // recentFilesListItem turns the sequence into the list's items. The same tab group
            // passed to this class goes to the invoke handler.
            listView(model = listModel(listItems = recentFilesListItem(files), onInvoke = EditorEmptyStateRecentFilesListModelClosure1x1x1(pluginScope, tabGroup, window)), hiddenItemIndicator = true)
        }
    }
}
