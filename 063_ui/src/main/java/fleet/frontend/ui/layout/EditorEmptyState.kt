package fleet.frontend.ui.layout

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.components.itemCellColors
import fleet.frontend.navigation.RecentNavigationEntity
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ui.components.list.defaultListCellHeight
import elnovia.ui.components.list.defaultListCellModifier

/**
 * One row of the recent files list of the empty editor: the file's icon, title and collapsed path.
 */
@Composable
internal fun ElnoviaContext.RecentFilesView(entity: RecentNavigationEntity, opts: ItemOpts) {
  val colors = itemCellColors(opts)
  Row(
    modifier = defaultListCellModifier(colors).height(defaultListCellHeight),
    horizontalArrangement = Arrangement.spacedBy(4.dp),
    verticalAlignment = Alignment.CenterVertically,
    content = EditorEmptyStateRecentFilesViewClosure1x1(entity, colors),
  )
}
