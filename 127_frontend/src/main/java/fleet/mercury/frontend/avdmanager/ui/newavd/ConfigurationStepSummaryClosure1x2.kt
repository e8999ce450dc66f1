/*
 * Draws a summary row for a chosen device definition: the definition's own icon beside a column of
 * text lines. The display name comes first in the default colour, and the remaining lines use the
 * theme's secondary text colour.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys
import fleet.mercury.protocol.avdmanager.AvdDefinition

internal class ConfigurationStepSummaryClosure1x2(private val definition: AvdDefinition) : (RowScope) -> Unit {
  override fun invoke(row: RowScope) {
    with(row) {
      Icon(definition.getIcon())
      Column {
        UiText(definition.displayName)
        // The Play Store line appears only when the definition has it, so the column shows four or
        // five lines.
        if (definition.playStore) {
          UiText("Play Store", color = getTheme()[ThemeKeys.textSecondary])
        }
        UiText(definition.size, color = getTheme()[ThemeKeys.textSecondary])
        UiText(definition.resolution, color = getTheme()[ThemeKeys.textSecondary])
        UiText(definition.density, color = getTheme()[ThemeKeys.textSecondary])
      }
    }
  }
}
