package fleet.compose.theme.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.modifiers.tooltip
import fleet.compose.theme.keys.ThemeKeys
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import elnovia.ui.components.list.ListItemOpts

/**
 * A row of a grouped popup list: an [icon] (or, with [indent], the room of one), the [name], dimmed when not
 * [enabled], and its [description], then [content] (drawn with the cell's colors) and, with [trailingIconVisible], a
 * chevron telling that the row opens a submenu. The cell is colored after [groupItemOpts] (or opts, its other name):
 * cursor, hover, selection. [tooltip] shows on hover.
 */
@Composable
fun ElnoviaContext.groupItemCell(
  name: String,
  enabled: Boolean = true,
  description: String? = null,
  tooltip: String? = null,
  icon: ThemeKey<String>? = null,
  indent: Boolean = false,
  trailingIconVisible: Boolean = false,
  opts: ListItemOpts? = null,
  groupItemOpts: ListItemOpts? = null,
  modifier: Modifier = Modifier,
  content: @Composable ElnoviaContext.(ItemCellColors) -> Unit = {},
) {
  val itemOpts = groupItemOpts ?: opts ?: ListItemOpts(isFocused = false, isHovered = false, isSelected = false, isCursor = false, selectionBorderEnabled = false)
  val colors = popupItemCellColors(itemOpts)
  val iconSize = defaultIconSize
  val context = this
  Row(
    (if (tooltip != null) modifier.tooltip(tooltip) else modifier)
      .fillMaxWidth()
      .background(colors.fill, RoundedCornerShape(4.dp))
      .padding(horizontal = 8.dp, vertical = 3.dp),
    horizontalArrangement = Arrangement.spacedBy(6.dp),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    when {
      icon != null -> context.Icon(icon, iconSize, palette = colors.palette)
      indent -> Spacer(Modifier.size(iconSize))
    }
    BasicText(
      name,
      style = TextStyle(color = if (enabled) colors.text else colors.secondaryText),
      maxLines = 1,
      overflow = TextOverflow.Ellipsis,
    )
    if (description != null) {
      BasicText(description, style = TextStyle(color = colors.secondaryText), maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
    Spacer(Modifier.weight(1f))
    context.content(colors)
    if (trailingIconVisible) {
      context.Icon(ThemeKeys.chevronRightIcon, iconSize, palette = colors.palette)
    }
  }
}
