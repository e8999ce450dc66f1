/*
 * Lays out the column of an empty editor: shortcut quick actions on top, then a recent-files
 * section for the given tab group. Both sections carry focus requesters supplied by the caller, so
 * focus can be moved to either one from outside.
 */
package fleet.frontend.ui.layout

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.navigation.RecentNavigationEntity

internal class EditorEmptyStateEditorEmptyStateClosure1x1(
    private val shortcutsQuickActionsFocusRequester: FocusRequester,
    private val recentFiles: Sequence<RecentNavigationEntity>,
    private val tabGroup: TabGroupEntity,
    private val recentFilesFocusRequester: FocusRequester,
) : @Composable (ColumnScope) -> Unit {
    @Composable override fun invoke(column: ColumnScope) = column.run {
        ShortcutsQuickActions(Modifier.focusRequester(shortcutsQuickActionsFocusRequester))
        // any() stops at the first element; when there is none, the empty-state text is shown
        // instead of the list and the recent-files focus requester is not attached.
        if (recentFiles.any()) {
            RecentFiles(
                files = recentFiles,
                tabGroup = tabGroup,
                modifier = Modifier.focusRequester(recentFilesFocusRequester)
            )
        } else {
            NoRecentFiles()
        }
    }
}
