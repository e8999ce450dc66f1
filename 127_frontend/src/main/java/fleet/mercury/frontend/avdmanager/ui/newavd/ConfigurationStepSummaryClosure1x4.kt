/*
 * Draws a summary row for a chosen system image: an icon beside a column whose first line is the
 * release name, followed in the theme's secondary text colour by API level, primary ABI type and
 * target.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.icons.IconKeys
import fleet.mercury.protocol.avdmanager.AvdSystemImage

internal class ConfigurationStepSummaryClosure1x4(private val systemImage: AvdSystemImage) : (RowScope) -> Unit {
  override fun invoke(row: RowScope) {
    with(row) {
      // The icon is the same fixed key for every system image, unlike the device summary, which
      // takes its icon from the definition.
      Icon(IconKeys.Plugins.Mercury.runAndroid)
      Column {
        UiText(systemImage.releaseName)
        UiText(systemImage.apiLevelString, color = getTheme()[ThemeKeys.textSecondary])
        UiText(systemImage.primaryAbiType, color = getTheme()[ThemeKeys.textSecondary])
        UiText(systemImage.target, color = getTheme()[ThemeKeys.textSecondary])
      }
    }
  }
}
