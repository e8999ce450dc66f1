/*
 * Renders one repository entry in a list from a context and list options. The stored item must be
 * a SpaceWorkspaceItem.Repository, or the cast throws when composed.
 */
package fleet.plugins.space.view

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal class SpaceWorkspaceListViewToListItemClosure(val item: SpaceWorkspaceItem) : @Composable (ElnoviaContext, ListItemOpts) -> Unit {
  @Composable override fun invoke(listItem: ElnoviaContext, opts: ListItemOpts): Unit {
    with(listItem) {
      // Vertical padding of 8.dp is applied above and below, so the row is 16.dp taller than its
      // text.
      Row(
        modifier = Modifier.padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
      ) {
        // Shows the repository name in the header3SemiBold style.
        UiText((item as SpaceWorkspaceItem.Repository).name, style = TextStyleKeys.header3SemiBold)
      }
    }
  }
}
