package fleet.compose.theme.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import elnovia.ui.components.list.ListItemOpts

/**
 * A list row naming an action: [actionIcon] (if any) before [actionText], in the colors of the row's
 * state; a disabled action shows its text in the disabled color.
 */
@Composable
fun ElnoviaContext.actionItemCell(
  opts: ListItemOpts,
  actionText: String,
  actionIcon: ThemeKey<String>? = null,
  enabled: Boolean = true,
) {
  val colors = itemCellColors(opts)
  Row(
    Modifier.fillMaxWidth().height(24.dp).background(colors.background).padding(horizontal = 8.dp),
    horizontalArrangement = Arrangement.spacedBy(6.dp),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    if (actionIcon != null) {
      Icon(actionIcon)
    }
    UiText(actionText, color = if (enabled) colors.text else theme[ThemeKeys.textDisabled])
  }
}
