package fleet.frontend.ui.layout

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.navigation.RecentNavigationEntity

/**
 * The recent files of the empty editor under their header; a chosen file opens in [tabGroup].
 */
@Composable
internal fun RecentFiles(files: Sequence<RecentNavigationEntity>, tabGroup: TabGroupEntity, modifier: Modifier = Modifier) {
  Column(
    modifier = modifier,
    verticalArrangement = Arrangement.spacedBy(4.dp),
    content = EditorEmptyStateRecentFilesClosure1x1(files, tabGroup),
  )
}
