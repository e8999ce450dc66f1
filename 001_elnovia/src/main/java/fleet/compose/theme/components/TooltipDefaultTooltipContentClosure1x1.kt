package fleet.compose.theme.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys

/** The default tooltip: its text, then its shortcut in the secondary color. */
internal fun TooltipDefaultTooltipContentClosure1x1(
  tooltipText: String?,
  shortcutText: String?,
): @Composable RowScope.() -> Unit = {
  if (!tooltipText.isNullOrBlank()) {
    UiText(tooltipText, color = getTheme()[ThemeKeys.tooltipTextPrimary])
  }
  if (shortcutText != null) {
    val gap = if (tooltipText.isNullOrBlank()) Modifier else Modifier.padding(start = 8.dp)
    UiText(shortcutText, color = getTheme()[ThemeKeys.tooltipTextSecondary], modifier = gap)
  }
}
