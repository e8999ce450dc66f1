package fleet.supervisor.impl.welcomescreen.workspaces

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.itemCellColors
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

/**
 * A list row of the welcome screen's workspace lists: the item's colors fill a rounded shape, outlined while the
 * item is the cursor of a list that shows its selection border, and [content] lays out the row with those colors.
 */
@Composable
fun ElnoviaContext.roundedBorderListItem(opts: ListItemOpts, content: @Composable RowScope.(colors: ItemCellColors) -> Unit) {
  val colors = itemCellColors(opts)
  val shape = RoundedCornerShape(8.dp)
  Row(
    modifier = Modifier
      .background(colors.fill, shape)
      .border(1.dp, if (opts.selectionBorderEnabled) colors.border else Color.Transparent, shape)
      .padding(horizontal = 12.dp, vertical = 8.dp),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    content(colors)
  }
}
