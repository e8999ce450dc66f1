/*
 * Renders the body of an empty editor area inside a column: the quick-action shortcuts come first,
 * followed by either the recent-files list or a placeholder when there are no recent entries. Both
 * focus requesters are passed in from outside, so whoever holds them can move keyboard focus into
 * either section.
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
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        with(columnScope) {
            ShortcutsQuickActions(Modifier.focusRequester(shortcutsQuickActionsFocusRequester))
            // any() only checks for a first element. When the sequence is empty, nothing is
            // attached to recentFilesFocusRequester, so focus requests made through it have no
            // node here.
            if (recentFiles.any()) {
                RecentFiles(recentFiles, tabGroup, Modifier.focusRequester(recentFilesFocusRequester))
            }
            else {
                NoRecentFiles()
            }
        }
    }
}
