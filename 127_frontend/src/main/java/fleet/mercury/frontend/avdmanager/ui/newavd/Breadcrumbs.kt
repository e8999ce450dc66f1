/*
 * Draws a horizontal breadcrumb trail where each item is clickable text labelled by displayText,
 * which defaults to toString. The selected item is highlighted, and a chevron icon sits between
 * neighbours. Clicks go back through onItemClick. The caller owns the selection and must pass the
 * new selected value to move the highlight.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.theme
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.icons.IconKeys

import elnovia.ElnoviaContext

@Composable
fun <T> ElnoviaContext.Breadcrumbs(
  items: List<T>,
  selected: T,
  onItemClick: (T) -> Unit,
  modifier: Modifier = Modifier,
  displayText: (T) -> String = { it.toString() },
) = Row(modifier, verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
  for (item in items.withIndex()) {
    val text = displayText(item.value)
    // Selection is checked by equality, so every item equal to selected gets the primary colour
    // and semibold style. If selected is not in the list, no item is highlighted.
    UiText(text,
           color = if (item.value == selected) theme[ThemeKeys.textPrimary] else theme[ThemeKeys.textSecondary],
           style = when (item.value == selected) {
             true -> TextStyleKeys.defaultSemiBold
             false -> TextStyleKeys.default
           },
           modifier = Modifier.padding(horizontal = 8.dp, vertical = 6.dp).clickable(onClick = { onItemClick(item.value) })
    )
    // Chevrons go only between items: with three items lastIndex is 2, so icons follow indexes 0
    // and 1.
    if (item.index != items.lastIndex) Icon(IconKeys.chevronRight, colorOverrides = mapOf("icon" to Color(0xFF7A7F86)))
  }
}
