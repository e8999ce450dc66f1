/*
 * Shows a terminal's tooltip line: its display name in the primary tooltip colour, followed by its
 * profile name and path in dimmed text when they are present.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import fleet.compose.theme.components.UiText
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.navigation.frontend.api.Profile

@Composable
private fun RowScope.TerminalTooltipRow(displayName: String, profile: Profile?, path: String?) {
  // Only the display name is set to wrap over several lines; the other texts use UiText's default
  // paragraph style.
  UiText(displayName, color = getTheme().get(ThemeKeys.tooltipTextPrimary), paragraphStyle = ElnoviaParagraphStyle.multiline)
  if (profile != null) UiText(profile.name, color = getTheme().get(ThemeKeys.textDimmed))
  if (path != null) UiText(path.toString(), color = getTheme().get(ThemeKeys.textDimmed))
}
