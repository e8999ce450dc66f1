package fleet.frontend.code.daemon.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.ClickableIcon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.compose.theme.theme
import fleet.frontend.icons.IconKeys

import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

/**
 * One row of the quick fix list: the name of [item] on one line, brighter while the row is selected or under the
 * cursor, then, when the fix has settings in [altEnterState], a settings icon of [settingsIconSize] whose click calls
 * [onSettingsClick] with the fix.
 */
@Composable
internal fun ElnoviaContext.renderFixesItem(
  item: DaemonFix,
  opts: ListItemOpts,
  altEnterState: AltEnterEntity,
  settingsIconSize: DpSize,
  onSettingsClick: (DaemonFix) -> Unit,
) {
  val color = if (opts.isSelected || opts.isCursor) theme[ThemeKeys.textPrimary] else theme[ThemeKeys.textSecondary]
  UiText(stripHtml(item.quickFix.name), color = color, paragraphStyle = ElnoviaParagraphStyle.oneLine)
  if (altEnterState.fixHasSettings(item)) {
    Spacer(Modifier.width(4.dp))
    ClickableIcon(IconKeys.settings, size = settingsIconSize) { onSettingsClick(item) }
  }
}
