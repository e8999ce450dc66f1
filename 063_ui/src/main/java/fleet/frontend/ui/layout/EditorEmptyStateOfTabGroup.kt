package fleet.frontend.ui.layout

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.navigation.getRecentNavigations

/**
 * What the main editor area shows when [tabGroup] has no tab: the quick actions and the recently
 * visited files, a chosen one opening in [tabGroup].
 */
@Composable
internal fun EditorEmptyState(tabGroup: TabGroupEntity) {
  val shortcutsQuickActionsFocusRequester = remember { FocusRequester() }
  val recentFilesFocusRequester = remember { FocusRequester() }
  val recentFiles = getRecentNavigations()
  Column(
    modifier = Modifier.widthIn(max = 480.dp),
    verticalArrangement = Arrangement.spacedBy(24.dp),
    content = EditorEmptyStateEditorEmptyStateClosure1x1(
      shortcutsQuickActionsFocusRequester, recentFiles, tabGroup, recentFilesFocusRequester,
    ),
  )
}
