package fleet.compose.theme.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import elnovia.ui.components.list.ListItemOpts

/**
 * A list row that heads a group of rows: [headerIcon] (if any) before [headerText] in the secondary
 * text color; [headerTextTooltip] shows when the pointer rests on the text.
 */
@Composable
fun ElnoviaContext.headerItemCell(
  opts: ListItemOpts,
  headerText: String,
  headerTextTooltip: String? = null,
  headerIcon: ThemeKey<String>? = null,
) {
  Row(
    Modifier.fillMaxWidth().height(24.dp).padding(horizontal = 8.dp),
    horizontalArrangement = Arrangement.spacedBy(6.dp),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    if (headerIcon != null) {
      Icon(headerIcon)
    }
    withTooltip(text = headerTextTooltip) {
      UiText(headerText, color = theme[ThemeKeys.textSecondary], style = TextStyleKeys.header5SemiBold)
    }
  }
}
