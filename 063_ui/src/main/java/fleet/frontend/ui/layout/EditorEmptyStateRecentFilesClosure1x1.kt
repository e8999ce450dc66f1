/*
 * Shows a caption and a multi-select list of recent navigation entries; confirming a selection
 * opens an entry in the given tab group and window. Navigation runs as a coroutine in the plugin
 * scope, so the list callback returns without waiting for it.
 */
package fleet.frontend.ui.layout

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.localPluginScope
import fleet.frontend.navigation.RecentNavigationEntity
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.toNavigationParams
import fleet.frontend.ui.layout.window.localWindowEntity
import kotlinx.coroutines.launch
import elnovia.ElnoviaContext
import elnovia.model.Propagate
import elnovia.ui.components.list.ListViewOptions
import elnovia.ui.components.list.listModel
import elnovia.ui.components.list.listView

internal class EditorEmptyStateRecentFilesClosure1x1(
    private val files: Sequence<RecentNavigationEntity>,
    private val tabGroup: TabGroupEntity
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(column: ColumnScope) = ((column as? ElnoviaContext) ?: ElnoviaContext.Root).run {
        UiText(
            modifier = Modifier.padding(horizontal=8.dp, vertical=0.dp),
            color = getTheme().get(ThemeKeys.textSecondary),
            text = "Recent Files"
        )

        // Both locals are read during composition; the onConfirm lambda runs later and only
        // captures the values read here.
        val pluginScope = localPluginScope.current
        val windowEntity = localWindowEntity.current

        listView(
            model = listModel(
                items = recentFilesListItem(items = files),
                options = ListViewOptions(multiSelectionEnabled = true),
                onConfirm = { items ->
                    pluginScope.launch {
                        // With multi-selection on, several items may be confirmed, but only the
                        // first one is opened; an empty selection navigates nowhere.
                        items.firstOrNull()?.let {
                            navigate(
                                it.location().toNavigationParams(),
                                ShowOpts(tabGroup = tabGroup, window = windowEntity)
                            )
                        }
                    }
                    Propagate.STOP
                }
            ),
        )
    }
}
