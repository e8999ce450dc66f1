/*
 * Draws one goto-panel list cell for a tool that is already active. The item is cast to
 * GotoToolItem.ActiveTool, and its entity's icon, or a blank of the same width, starts the cell.
 * The rest of the row goes to GotoToolProviderResultContentListModelClosure1x2x1x1x1, along with
 * the entity, the cell colors, the matcher and the original item.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Icon
import fleet.compose.theme.text.TextMatching
import fleet.frontend.layout.TabEntity
import fleet.frontend.navigation.icon
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal class GotoToolProviderResultContentListModelClosure1x2x1(
  private val toolItem: GotoToolItem,
  private val matcher: TextMatching.Matcher,
) : @Composable (ElnoviaContext, ListItemOpts) -> Unit {
  @Composable
  override fun invoke(listItemScope: ElnoviaContext, opts: ListItemOpts) {
    // Precondition: toolItem must be an ActiveTool, or this cast throws ClassCastException.
    val entity = (toolItem as GotoToolItem.ActiveTool).entity
    with(listItemScope) {
      gotoPanelListCell(opts) { colors ->
        val icon = (entity as TabEntity).icon()

        if (icon != null) {
          Icon(iconKey = icon)
        }
        else {
          // When the entity has no icon, a 16.dp blank takes its place, so the content after it
          // starts at the same offset as rows that have an icon.
          Spacer(modifier = Modifier.width(16.dp))
        }

        Spacer(Modifier.width(4.dp))
        Row(
          modifier = Modifier.fillMaxWidth().padding(end = 4.dp),
          verticalAlignment = Alignment.CenterVertically,
          content = GotoToolProviderResultContentListModelClosure1x2x1x1x1(entity, colors, matcher, toolItem),
        )
      }
    }
  }
}
